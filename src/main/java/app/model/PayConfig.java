/*
 * Reads ten on/off flags for one payment-method entry from a JSON object, once, in the
 * constructor, and exposes them as strings. Values are kept as given, so any text other than "0"
 * is passed on unchanged for callers to compare.
 */
package app.model;

import org.json.JSONObject;

/**
 * 一项支付方式配置 (激活应答 payways 中的一项)。每个标志为 "0" 时该方式关闭, 缺少时也是 "0"。
 * 微信和支付宝的标志值同时决定走哪种支付 (见 PaymentActivity.onPayTypeSelected)。
 */
public class PayConfig {

	private String alipayFlag;
	private String wxpayFlag;
	private String tenpayFlag;
	private String unionpayFlag;
	/** 三种手机充值卡 */
	private String firstPhoneCardFlag;
	private String secondPhoneCardFlag;
	private String thirdPhoneCardFlag;
	/** 三种游戏点卡 */
	private String firstGameCardFlag;
	private String secondGameCardFlag;
	private String thirdGameCardFlag;

	public PayConfig(JSONObject object) {
		// optString with a fallback turns an absent key into "0". For example, {"alipayFlag":"1"}
		// gives alipay "1" and every other flag "0".
		alipayFlag = object.optString("alipayFlag", "0");
		wxpayFlag = object.optString("wxpayFlag", "0");
		tenpayFlag = object.optString("tenpayFlag", "0");
		unionpayFlag = object.optString("unionpayFlag", "0");
		// The card flags are read the same way; a numeric value such as 1 comes back as the string
		// "1".
		firstPhoneCardFlag = object.optString("firstPhoneCardFlag", "0");
		secondPhoneCardFlag = object.optString("secondPhoneCardFlag", "0");
		thirdPhoneCardFlag = object.optString("thirdPhoneCardFlag", "0");
		firstGameCardFlag = object.optString("firstGameCardFlag", "0");
		secondGameCardFlag = object.optString("secondGameCardFlag", "0");
		thirdGameCardFlag = object.optString("thirdGameCardFlag", "0");
	}

	public String getAlipayFlag() {
		return alipayFlag;
	}

	public String getWxpayFlag() {
		return wxpayFlag;
	}

	public String getTenpayFlag() {
		return tenpayFlag;
	}

	public String getUnionpayFlag() {
		return unionpayFlag;
	}

	public String getFirstPhoneCardFlag() {
		return firstPhoneCardFlag;
	}

	public String getSecondPhoneCardFlag() {
		return secondPhoneCardFlag;
	}

	public String getThirdPhoneCardFlag() {
		return thirdPhoneCardFlag;
	}

	public String getFirstGameCardFlag() {
		return firstGameCardFlag;
	}

	public String getSecondGameCardFlag() {
		return secondGameCardFlag;
	}

	public String getThirdGameCardFlag() {
		return thirdGameCardFlag;
	}
}
