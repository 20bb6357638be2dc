/*
 * Tests a server already running at localhost:8080 from end to end. A local HTTP server on port
 * 9000 echoes each receipt back as the verification answer, so the status written into a test
 * receipt is the status the server receives. verify builds and posts such a receipt, and the tests
 * check verify0's answers and that a notice changes what verify1 reports.
 */
package zennobex.pay.server;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import zennobex.pay.server.util.Post;

public class ReceiptServerIT {
	@BeforeClass
	public static void startApple() throws Exception {
		// In Apple's place, on the port that the pom names: answers each receipt with its own text.
		HttpServer apple = HttpServer.create(new InetSocketAddress(9000), 0);
		apple.createContext("/", exchange -> {
			// Reads the whole body and takes its fourth piece between double quotes, which is the
			// value of the first string field, as in {"receipt-data":"..."}. The MIME decoder
			// skips line separators.
			byte[] answer = Base64.getMimeDecoder().decode(new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next().split("\"")[3]);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		apple.start();
	}
	
	private static String verify(String job, String transactionId, int status) throws Exception {
		String receipt = "{\"status\":" + status + ",\"receipt\":{\"transaction_id\":\"" + transactionId
				+ "\",\"product_id\":\"gold\",\"purchase_date\":\"2013-01-01 10:00:00 Etc/GMT\",\"quantity\":\"1\"}}";
		// The receipt goes URL-encoded in the query with an empty body, and the server's whole
		// response text comes back.
		return Post.doPost("http://localhost:8080/" + job + "?price=6&userId=7&receipt=" + URLEncoder.encode(receipt, "UTF-8"), "");
	}
	
	@Test
	public void verify0LogsAPaidReceiptOnce() throws Exception {
		// nanoTime gives a transaction id not used before, so the first verify0 can answer 0 even
		// if earlier runs left rows behind.
		String transactionId = "a" + System.nanoTime();
		assertEquals("0", verify("verify0", transactionId, 0));
		assertEquals("-2", verify("verify0", transactionId, 0));
		// A receipt whose status is 21003 is expected to give -1.
		assertEquals("-1", verify("verify0", "b" + System.nanoTime(), 21003));
	}
	
	@Test
	public void verify1AnswersTheIdsAndNoticeMarksDelivered() throws Exception {
		String transactionId = "c" + System.nanoTime();
		String expected = "{\"productId\":\"gold\",\"status\":%d,\"transactionId\":\"" + transactionId + "\"}";
		assertEquals(String.format(expected, 0), verify("verify1", transactionId, 0));
		// The notice sends back no body, so its answer is ignored.
		Post.doPost("http://localhost:8080/notice?transactionId=" + transactionId, "");
		assertEquals(String.format(expected, 1), verify("verify1", transactionId, 0));
	}
}
