package app.callback2;

/**
 * Payment outcome with order and trade numbers, or a cancel with no details.
 */
public interface PayCallback {

    public void onPayResult(String orderNo,String tradeNo, int payState,String message);

    public void onCancel();
}
