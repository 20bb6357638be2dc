/*
 * Mutable bean for a status, a transaction id and a product id. Its getters match the productId,
 * status and transactionId keys that the integration test expects from /verify1.
 */
package zennobex.pay.server.vo;

public class ResultVO {
	private int status;
	private String transactionId;
	private String productId;
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getTransactionId() {
		return transactionId;
	}
	
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
}
