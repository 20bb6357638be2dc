/*
 * Holds the JNDI data source name and the receipt verification endpoints, which system properties
 * can override; they are read once when the class loads.
 */
package zennobex.pay.server.util;

public class Environment {
	public static final String JNDI         = "java:comp/env/jdbc/receipt";
	
	public static final String APPLEURL_TEST = System.getProperty("apple.url.test", "https://sandbox.itunes.apple.com/verifyReceipt");
	public static final String APPLEURL      = System.getProperty("apple.url", "https://buy.itunes.apple.com/verifyReceipt");
}
