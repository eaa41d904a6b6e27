/*
 * Turns an order response string into an AlipayRequest by reading its nested "Android" JSON
 * object.
 */
package com.lanvorio.sdk.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayRequestParser 
{		
	public static AlipayRequest parse(String orderConfig)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(orderConfig);
			
			AlipayRequest request = new AlipayRequest();
			
			// Without an Android key the request is still returned, with every field null.
			if (jsonObject.has("Android")) 
			{
				JSONObject androidObject = jsonObject.getJSONObject("Android");
				
				// getString throws JSONException for any missing key, so one absent field makes
				// the whole parse return null.
				request.setSign(androidObject.getString("sign"));
				request.setTimestamp(androidObject.getString("timestamp"));
				request.setBizContent(androidObject.getString("biz_content"));
				request.setSignType(androidObject.getString("sign_type"));
				request.setNotifyUrl(androidObject.getString("notify_url"));
				request.setCharset(androidObject.getString("charset"));
				request.setMethod(androidObject.getString("method"));
				request.setAppId(androidObject.getString("app_id"));
				request.setVersion(androidObject.getString("version"));
			}							
			
			return request;
		} 
		catch (JSONException e) 
		{
			System.err.println("解析出错");
			e.printStackTrace();
		}
		
		// Reached only after a JSONException, including for text that is not valid JSON;
		// PayUrlTask maps this null to code 1025.
		return null;
	}

}
