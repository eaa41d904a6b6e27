/*
 * Holds one order-information string behind a getter and setter; OrderDataParser fills it from the
 * JSON field order_info.
 */
package app.model;

/**
 * 支付宝交易信息
 */
public class AlipayOrderData {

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
