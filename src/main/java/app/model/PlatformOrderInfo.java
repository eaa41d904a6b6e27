/*
 * Holds the details of one platform order: its texts, status, payment type and channel, the notify
 * and return addresses, amount, remark and sign. Nothing in the class assigns these fields, so
 * they can only be filled from outside it, and callers read them through the getters.
 */
package app.model;

/**
 * 平台订单附属信息
 */
public class PlatformOrderInfo {
    /**
     * There are no setters or constructor here, so code outside can only read these fields through
     * the getters.
     */
    private String subject;
    private String orderNo;
    private String body;
    /**
     * status and amount are ints and read 0 when unset; the String fields read null.
     */
    private int status;
    private String payType;
    private String channel;
    private String notifyUrl;
    private String returnUrl;
    /**
     * amount is an int, so getAmount returns 0 both when it is unset and when the amount really is
     * zero.
     */
    private int amount;
    private String remark;
    private String sign;

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getPayType() {
        return payType;
    }

    public String getChannel() {
        return channel;
    }

    public int getAmount() {
        return amount;
    }

}
