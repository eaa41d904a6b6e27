/*
 * Mutable holder for one order-info string; toString labels it WeiXinOrderzlyInfoNow, which
 * differs from the class name.
 */
package app.model;

public class WeiXinOrderInfoNow {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public String toString() {
        return "WeiXinOrderzlyInfoNow{" +
                "orderInfo='" + orderInfo + '\'' +
                '}';
    }
}
