/*
 * A plain holder for an order being placed: fourteen private fields, each with a getter and a
 * setter, with payType the only int. Nothing is checked or defaulted, so string fields stay null
 * and payType stays 0 until a setter runs.
 */
package pay.sdk.core.order;

/**
 * 下单请求，JsonUtils.toJson 按 get 方法生成 JSON
 */
public class OrderRequest {
	private int payType;
	private String appId;
	private String subject;
	private String body;
	private String orderId;
	/**
	 * Kept as text, so no rounding or number format is applied; whatever string the caller sets is
	 * returned unchanged.
	 */
	private String amount;
	private String channelId;
	private String returnUrl;
	private String notifyUrl;
	/**
	 * Not filled automatically; a caller must set it, and AppUtils.getDeviceIp can return the
	 * empty string when no address is found.
	 */
	private String payerIp;
	private String extra;
	private String sdkVersion;
	private String clientInfo;
	/**
	 * Like every field here, null until set; the setter accepts any string without checking it.
	 */
	private String tradeType;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getPayerIp() {
		return payerIp;
	}

	public void setPayerIp(String payerIp) {
		this.payerIp = payerIp;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
