/*
 * Serializable bundle of order fields, built by PayManager and passed to ThirdActivity as an
 * Intent extra, so every field must stay serializable.
 */
package com.lanvorio.sdk.payment;

import java.io.Serializable;

/**
 * 支付数据
 */
public class PayInfo implements Serializable {

	/**
	 * PayManager.fillPayInfo sets this to "0".
	 */
	private String payType; // 支付类型
	private String appId; // 应用编号
	/**
	 * Stored URL-encoded, like packageName and cpParam.
	 */
	private String appName; // 应用名称
	private String channelId; // 渠道编号
	private String qd; // 渠道代码
	private String key;
	/**
	 * Held URL-encoded, as PayManager stores it.
	 */
	private String pricePointName; // 计费点名称
	private String money; // 计费点金额
	private String cpParam;
	private String packageName; // 包名
	/**
	 * Set by payStep just before the object is sent to ThirdActivity or AlipayManager; startPay
	 * routes on it.
	 */
	private String payCode; // 支付代码

	public String getPayType() {
		return payType;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getCpParam() {
		return cpParam;
	}

	public String getKey() {
		return key;
	}

	public String getMoney() {
		return money;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Null until payStep assigns it.
	 */
	public String getPayCode() {
		return payCode;
	}

	public String getPricePointName() {
		return pricePointName;
	}

	public String getQd() {
		return qd;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCpParam(String cpParam) {
		this.cpParam = cpParam;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setPricePointDesc(String pricePointDesc) {
		// 计费点描述不保存
	}

	public void setPricePointName(String name) {
		this.pricePointName = name;
	}

	public void setQd(String qd) {
		this.qd = qd;
	}

	
}
