/*
 * Sends body as a JSON POST to url and returns the whole response, read as UTF-8.
 */
package zennobex.pay.server.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Post {
	public static String doPost(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// For a 4xx or 5xx status, getInputStream throws IOException, so callers get an exception
		// instead of the error body.
		try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
			// With horizon 0, (?s).* matches the rest of the stream, line breaks included.
			return scanner.findWithinHorizon("(?s).*", 0);
		}
	}
}
