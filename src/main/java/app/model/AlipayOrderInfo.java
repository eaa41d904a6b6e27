package app.model;

/**
 * 支付宝签名订单信息
 * Holds a single order-info string; toString prints it verbatim.
 */
public class AlipayOrderInfo {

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
