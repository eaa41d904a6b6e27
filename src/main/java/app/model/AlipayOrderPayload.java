/*
 * Holds one order-information string behind a getter and setter; AlipayOrderPayloadParser stores
 * the whole unparsed response text in it.
 */
package app.model;

/**
 * 支付宝订单参数
 */
public class AlipayOrderPayload {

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
