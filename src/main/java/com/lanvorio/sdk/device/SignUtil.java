/*
 * Joins the six values with no separators, in the order shown, and hashes the result with
 * Md5Util.md5.
 */
package com.lanvorio.sdk.device;

public class SignUtil {

	/**
	 * 下单签名：渠道编号、渠道代码、应用编号、支付类型、支付代码和密钥依次拼接后取MD5（32位小写）
	 */
	public static String sign(String channelId, String qd, String appId,
			String payType, String payCode, String key) {
		return Md5Util.md5(channelId + qd + appId + payType + payCode + key);
	}
}
