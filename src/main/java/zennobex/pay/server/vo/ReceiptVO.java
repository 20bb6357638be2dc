/*
 * Read-only holder for a status and a map of receipt fields. Nothing in this class sets them.
 */
package zennobex.pay.server.vo;

import java.util.Map;

public class ReceiptVO {
	private Map<String, String> receipt;
	private int status;
	
	public Map<String, String> getReceipt() {
		return receipt;
	}
	
	public int getStatus() {
		return status;
	}
}
