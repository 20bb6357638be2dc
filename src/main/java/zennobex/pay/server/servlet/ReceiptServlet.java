/*
 * Handles POSTs to three paths with a ReceiptService built for each request. Its test flag is true
 * only when the test parameter is "true" in any case, and a missing parameter gives false. /notice
 * passes on the transaction id and writes no answer. /verify0 prints verify0's result as it is,
 * and /verify1 prints verify1's result converted to JSON.
 */
package zennobex.pay.server.servlet;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import zennobex.pay.server.service.ReceiptService;

@WebServlet({"/verify0", "/verify1", "/notice"})
public class ReceiptServlet extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ReceiptService service = new ReceiptService(Boolean.parseBoolean(request.getParameter("test")));
		String path = request.getServletPath();
		if (path.equals("/notice")) {
			service.notice(request.getParameter("transactionId"));
			return;
		}
		String receipt = request.getParameter("receipt");
		// A missing or non-numeric price or userId throws NumberFormatException before any
		// verification starts.
		int price = Integer.parseInt(request.getParameter("price"));
		int userId = Integer.parseInt(request.getParameter("userId"));
		Object answer = path.equals("/verify0") ? service.verify0(receipt, price, userId) : JSONObject.fromObject(service.verify1(receipt, price, userId));
		response.getWriter().print(answer);
	}
}
