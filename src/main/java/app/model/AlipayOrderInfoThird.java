package app.model;

/**
 * Same as AlipayOrderInfo, including the AlipayOrderInfo label in toString.
 */
public class AlipayOrderInfoThird {

	private String orderInfo;
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	@Override
	public String toString() {
		return "AlipayOrderInfo{" +
						"orderInfo='" + orderInfo + '\'' +
						'}';
	}


}
