package app.model;

/**
 * 支付宝签名订单信息
 */
public class AlipayOrderInfo2 {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public String toString() {
        // The label reads AlipayOrderInfo rather than this class name, and the order text is
        // wrapped in single quotes.
        return "AlipayOrderInfo{" +
                "orderInfo='" + orderInfo + '\'' +
                '}';
    }
}
