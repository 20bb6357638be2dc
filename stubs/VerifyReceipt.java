// Stand-in for Apple's verifyReceipt billing service: it answers every receipt unpaid, never paid.
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Scanner;

import com.sun.net.httpserver.HttpServer;

public class VerifyReceipt {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8");
			// Any receipt-data that decodes as base64 gets 21003 and all other input gets 21002,
			// and no receipt object is returned, unlike Apple's service.
			int status = 21002;
			try {
				if (scanner.findWithinHorizon("\"receipt-data\"\\s*:\\s*\"([^\"]*)\"", 0) != null) {
					Base64.getDecoder().decode(scanner.match().group(1).replaceAll("\\s|\\\\[rn]", ""));
					status = 21003;
				}
			} catch (IllegalArgumentException e) {
			}
			byte[] answer = ("{\"status\":" + status + "}").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}
}
