/*
 * Holds one order-information string behind a getter and setter; AlipayOrderDetailParser stores
 * the whole unparsed response text in it.
 */
package app.model;

public class AlipayOrderDetail {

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
