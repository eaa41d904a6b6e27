package callback.pay;

public interface PayResultListener {
    /**
     * 支付结果回调。
     *
     * @param result 支付结果数据
     * @param field 支付渠道
     */
    public void onPayResult(String result,String field);
}
