/*
 * Verifies in-app purchase receipts against a remote verifyReceipt endpoint and records each
 * verified transaction in the logs table. Both verify methods first store the raw receipt through
 * Service and use the returned id as receipt_id. They then Base64-encode the receipt into a JSON
 * body, post it, parse the reply and insert a log row built by getSql. verify0 rejects a
 * transaction that is already logged, while verify1 reports its stored status instead, so the
 * status 1 that notice sets is visible to verify1.
 */
package zennobex.pay.server.service;

import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONObject;

import zennobex.pay.server.dao.LogDao;
import zennobex.pay.server.util.Environment;
import zennobex.pay.server.util.Post;
import zennobex.pay.server.vo.ReceiptVO;
import zennobex.pay.server.vo.ResultVO;

import sun.misc.BASE64Encoder;

public class ReceiptService {
	/**
	 * Set once by the constructor: the test endpoint when isTest is true, otherwise the production
	 * one.
	 */
	private String url;
	
	public ReceiptService(boolean isTest) {
		if (isTest) {
			url = Environment.APPLEURL_TEST;
		} else {
			url = Environment.APPLEURL;
		}
	}
	
	/**
	 * Returns 0 when a new transaction was logged, -1 when the remote status is not 0, -2 when the
	 * transaction id is already logged, -3 when the reply has no receipt object, -4 when the post
	 * throws and -5 when parsing or logging throws.
	 */
	public int verify0(String receipt, int price, int userId){
        Service service = Service.getInstance();
        // The receipt is saved before verification, whatever the outcome.
        Integer currentId = service.save(userId, receipt);
		
		int flag = 0;
		BASE64Encoder encoder = new BASE64Encoder();
		// getBytes uses the platform default charset, so the encoded bytes depend on the JVM
		// setting.
		String encodeReceipt = encoder.encode(receipt.getBytes());
		encodeReceipt = "{\"receipt-data\" : \"" + encodeReceipt + "\"}";
		String verifyReceipt = null;
		try {
			verifyReceipt = Post.doPost(url, encodeReceipt);
		} catch (Exception e1) {
			e1.printStackTrace();
			flag = -4;
		}
		
		// A failed post leaves verifyReceipt null, so parsing is skipped and the -4 code is kept.
		if(flag == 0){
			try {
				JSONObject jsonObj = JSONObject.fromObject(verifyReceipt);
				int status = jsonObj.getInt("status");
				Object receiptObj = jsonObj.get("receipt");
				if (receiptObj != null) {
					jsonObj = JSONObject.fromObject(receiptObj);
					if(status == 0) {
						String transactionId = jsonObj.getString("transaction_id");
						
						boolean exists = LogDao.isExists(transactionId);
						if (!exists) {
							String productId = jsonObj.getString("product_id");
							String purchaseDate = jsonObj.getString("purchase_date");
							String quantity = jsonObj.getString("quantity");
							
							String sql = getSql(transactionId, productId, purchaseDate, quantity, status, currentId, price, userId, verifyReceipt);
							LogDao.execute(sql);
						} else {
							flag = -2;
						}
					} else {
						flag = -1;
					}
				} else {
					flag = -3;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = -5;
			}
		}
		
		return flag;
	}
	
	/**
	 * Unlike verify0, an already logged transaction is not an error: status then holds the value
	 * stored for it, for example 1 after notice. Status -1 means the remote status was not 0, and
	 * -3 covers a missing receipt object, a failed insert or any exception. transactionId and
	 * productId stay empty unless the receipt was read.
	 */
	public ResultVO verify1(String receipt, int price, int userId){
        Service service = Service.getInstance();
        Integer currentId = service.save(userId, receipt);
        
		ResultVO result = new ResultVO();
		int status = 0;
		String transactionId = "";
		String productId = "";
		BASE64Encoder encoder = new BASE64Encoder();
		String encodeReceipt = encoder.encode(receipt.getBytes());
		encodeReceipt = "{\"receipt-data\" : \"" + encodeReceipt + "\"}";
		try {
			
			String verifyReceipt = Post.doPost(url, encodeReceipt);
			JSONObject jsonObj = JSONObject.fromObject(verifyReceipt);
			status = jsonObj.getInt("status");
			Object receiptObj = jsonObj.get("receipt");
			if (receiptObj != null) {
				jsonObj = JSONObject.fromObject(receiptObj);
				if(status == 0) {
					transactionId = jsonObj.getString("transaction_id");
					productId = jsonObj.getString("product_id");
					String purchaseDate = jsonObj.getString("purchase_date");
					String quantity = jsonObj.getString("quantity");
					
					// -1 means the transaction has not been logged yet
					status = LogDao.getStatus(transactionId);
					if (status == -1) {
						// A new transaction is logged with status 0 and reported as 0.
						status = 0;
						
						String sql = getSql(transactionId, productId, purchaseDate, quantity, status, currentId, price, userId, verifyReceipt);
						int updateRows = LogDao.execute(sql);
						if (updateRows <= 0) {
							status = -3;
						}
					}
				} else {
					status = -1;
				}
			} else {
				status = -3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = -3;
		}
		
		result.setStatus(status);
		result.setTransactionId(transactionId);
		result.setProductId(productId);
		
		return result;
	}
	
	/**
	 * Marks a logged transaction with status 1; a null or empty id is ignored.
	 */
	public void notice(String transactionId) {
		if (transactionId != null && !transactionId.equals("")) {
			String escapedId = transactionId.replace("\\", "\\\\").replace("'", "''");
			LogDao.execute("UPDATE logs SET status = 1 WHERE transaction_id = '" + escapedId + "'");
		}
	}
	
	/**
	 * Both loops walk the same key set, so each column name lines up with its value, and the fixed
	 * status, receipt_id, price, user_id and log_time columns follow.
	 */
	private String vo2Sql(Integer receiptsId, ReceiptVO receiptVo, int price, int userId) {
		String sql = "INSERT INTO logs (";
		Map<String, String> map = receiptVo.getReceipt();
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()){
			String key = itr.next();
			sql += key + ", ";
		}
		sql += "status, receipt_id, price, user_id, log_time";
		sql += ") VALUES (";
		Iterator<String> itr1 = map.keySet().iterator();
		while(itr1.hasNext()) {
			String key = itr1.next();
			sql += "'" + escapeSqlLiteral(map.get(key)) + "', ";
		}
		sql += receiptVo.getStatus() + ", " + receiptsId + ", " + price + ", " + userId + ", NOW()";
		
		sql += ")";
		
		return sql;
	}
	
	private String getSql(String transaction_id, String productId,
			String purchaseDate, String quantity, int status, int receiptsId, int price, int userId, String originalReceipt) {
		String sql = "INSERT INTO logs (transaction_id, product_id, purchase_date, quantity, status, receipt_id, price, user_id, original_receipt, log_time) VALUES (";
		sql += "'" + escapeSqlLiteral(transaction_id) + "', " + "'" + escapeSqlLiteral(productId) + 
				"', '" + escapeSqlLiteral(purchaseDate) + "', '" + escapeSqlLiteral(quantity) + "', " + 
				status + ", " + receiptsId + ", " + price + ", " + userId + ", '" + escapeSqlLiteral(originalReceipt) + "', NOW())";
		return sql;
	}
	
	/**
	 * Doubles each backslash and each single quote, so a\'b becomes a\\''b; null is returned
	 * unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
