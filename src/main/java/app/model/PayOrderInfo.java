/*
 * Read-only holder for a payment order: order number, trade number, integer amount, subject, body
 * and pass-through extra info. With only getters, a default-constructed instance has null strings
 * and an amount of 0.
 */
package app.model;

public class PayOrderInfo {

    /**
     * 游戏订单号
     **/
    private String orderNo;

    /**
     * 交易号
     **/
    private String tradeNo;

    /**
     * 金额
     **/
    private int amount;

    /**
     * 游戏支付主题
     **/
    private String subject;

    /**
     * 游戏支付描述
     **/
    private String body;

    /**
     * 透传参数
     **/
    private String extraInfo;

    public int getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
