package app.model;

/**
 * Same as AlipayOrderInfo; toString even prints the AlipayOrderInfo label.
 */
public class AlipayOrderInfoSecond {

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
