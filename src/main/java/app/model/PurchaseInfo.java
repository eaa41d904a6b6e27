/*
 * Holds the payment parameters for one order. There are only getters, so the values stay fixed
 * once they are bound.
 */
package app.model;

/**
 * 掌支付 SDK 的支付参数, 由服务器下单时给出 (JSON 按字段名绑定): 渠道编号、密钥、应用编号、金额 (分)、渠道代码和透传参数
 */
public class PurchaseInfo {

	private String channelId;
	private String key;
	private String appId;
	private int money;
	private String qd;
	private String cpParam;

	public String getChannelId() {
		return channelId;
	}

	public String getKey() {
		return key;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * money is counted in fen, so 100 stands for one yuan.
	 */
	public int getMoney() {
		return money;
	}

	public String getQd() {
		return qd;
	}

	public String getCpParam() {
		return cpParam;
	}
}
