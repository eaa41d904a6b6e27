/*
 * Mutable holder for the order fields returned when an order is placed, filled through setters.
 * Every field stays null until set, and appId can be set but has no getter here.
 */
package com.lanvorio.sdk.thirdpay;

/**
 * 服务器下单返回的订单数据
 */
public class OrderInfo
{
	private String payType;
	private String prepayUrl;
	private String prepayId;
	private String orderId;
	private String appId;
	private String tokenId;
	private String agentId;

	public String getPayType()
	{
		return payType;
	}

	public void setPayType(String payType)
	{
		this.payType = payType;
	}

	public String getPrepayUrl()
	{
		return prepayUrl;
	}

	public void setPrepayUrl(String prepayUrl)
	{
		this.prepayUrl = prepayUrl;
	}

	public String getPrepayId()
	{
		return prepayId;
	}

	public void setPrepayId(String prepayId)
	{
		this.prepayId = prepayId;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getTokenId()
	{
		return tokenId;
	}

	public void setTokenId(String tokenId)
	{
		this.tokenId = tokenId;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public void setAgentId(String agentId)
	{
		this.agentId = agentId;
	}
}
