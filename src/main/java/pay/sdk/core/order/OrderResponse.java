/*
 * Holds six string fields of an order reply behind getters and setters, all null until set, and is
 * marked with the empty JsonBean interface.
 */
package pay.sdk.core.order;

import pay.bean.JsonBean;

/**
 * 下单应答中直接拉起渠道的部分，JsonUtils.fromJson 按 set 方法填充
 */
public class OrderResponse implements JsonBean {
	/**
	 * Separate from channelId; both are stored as given, with no check that they agree.
	 */
	private String payChannelId;
	private String extra;
	private String orderNo;
	private String channelId;
	private String resultType;
	private String appId;

	public String getPayChannelId() {
		return payChannelId;
	}

	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
