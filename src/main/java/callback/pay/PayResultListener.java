package callback.pay;

public interface PayResultListener {
    /**
     * 支付结果回调。
     *
     * @param code 支付结果码
     * @param message 支付结果说明
     */
    public void onPayResult(String code,String message);
}
