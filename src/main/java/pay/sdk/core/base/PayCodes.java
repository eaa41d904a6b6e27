/*
 * Holds payment result codes as strings with their Chinese messages: "0" success, "-1" failure,
 * "-2" cancelled, "-3" result unknown.
 */
package pay.sdk.core.base;

/**
 * 支付结果码，交给 PayResultListener.onPayResult
 */
public class PayCodes {
	public static final String SUCCESS_CODE = "0";
	public static final String SUCCESS_MSG = "支付成功";
	public static final String FAIL_CODE = "-1";
	public static final String FAIL_MSG = "支付失败";
	public static final String CANCEL_CODE = "-2";
	public static final String CANCEL_MSG = "支付取消";
	public static final String UNKNOWN_CODE = "-3";
	public static final String UNKNOWN_MSG = "支付结果未知";
}
