/*
 * Holds the nine fields of a signed Alipay order. AlipayRequestParser fills them from the server's
 * "Android" JSON object, and RequestParams reads them. Field names mirror the JSON keys, such as
 * biz_content and app_id. sign is kept apart in use: buildParams leaves it out, and PayUrlTask
 * URL-encodes it and appends it last.
 */
package com.lanvorio.sdk.alipay;

public class AlipayRequest
{
    /**
     * Every field stays null unless the parser found an Android object.
     */
    private String sign;
    private String timestamp;
    private String bizContent;
    private String signType;
    private String notifyUrl;
    private String charset;
    private String method;
    private String appId;  
    private String version;

	public String getAppId() 
	{
		return appId;
	}	

	public String getBizContent() 
	{
		return bizContent;
	}
	
	public String getCharset() 
	{
		return charset;
	}
	
	public String getMethod() 
	{
		return method;
	}
	
	public String getNotifyUrl() 
	{
		return notifyUrl;
	}
	
	public String getSign() 
	{
		return sign;
	}
	
	public String getSignType() 
	{
		return signType;
	}
	
	public String getTimestamp() 
	{
		return timestamp;
	}
	
	public String getVersion() 
	{
		return version;
	}
	
	public void setAppId(String appId) 
	{
		this.appId = appId;
	}
	
	public void setBizContent(String bizContent) 
	{
		this.bizContent = bizContent;
	}
	
	public void setCharset(String charset) 
	{
		this.charset = charset;
	}
	
	public void setMethod(String method) 
	{
		this.method = method;
	}
	
	public void setNotifyUrl(String notifyUrl) 
	{
		this.notifyUrl = notifyUrl;
	}
	
	public void setSign(String sign) 
	{
		this.sign = sign;
	}
	
	public void setSignType(String signType) 
	{
		this.signType = signType;
	}
	
	public void setTimestamp(String timestamp) 
	{
		this.timestamp = timestamp;
	}
	
	public void setVersion(String version) 
	{
		this.version = version;
	}

}
