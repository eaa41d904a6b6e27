/*
 * Mutable holder for a single order-info string; toString wraps it in quotes, printing null when
 * unset.
 */
package app.model;

public class BJNowAlipayOrderInfo {

	private String orderInfo;
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	@Override
	public String toString() {
		return "BJNowAlipayOrderInfo{" +
						"orderInfo='" + orderInfo + '\'' +
						'}';
	}


}
