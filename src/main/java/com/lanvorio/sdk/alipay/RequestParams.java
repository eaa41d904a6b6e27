/*
 * Builds the form-encoded query string for the pay call from an AlipayRequest, with every field
 * except sign.
 */
package com.lanvorio.sdk.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams 
{
	
	/**
	 * Only the value is URL-encoded as UTF-8, and the key is used raw. A null value makes encode
	 * throw NullPointerException.
	 */
	private static String encodeParam(String key, String value) 
	{
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        try 
        {
            sb.append(URLEncoder.encode(value, "UTF-8"));
        } 
        catch (UnsupportedEncodingException e) 
        {
            sb.append(value);
        }
        return sb.toString();
    }

	public static String buildQuery(Map<String, String> params) 
	{
        // Pair order follows the map's key iteration, which for buildParams' HashMap is not
        // insertion order.
        List<String> keys = new ArrayList<String>(params.keySet());

        StringBuilder query = new StringBuilder();
        
        // The loop stops one short so the last pair gets no trailing "&". For example, keys a, b,
        // c give "a=1&b=2&c=3".
        for (int i = 0; i < keys.size() - 1; i++) 
        {
            String name = keys.get(i);
            query.append(encodeParam(name, params.get(name)));
            query.append("&");            
        }
        
        // An empty map makes this index -1, so get throws IndexOutOfBoundsException.
        String name = keys.get(keys.size() - 1);
        query.append(encodeParam(name, params.get(name)));

        return query.toString();
    }
	
	public static Map<String, String> buildParams(AlipayRequest request)
	{
		// Eight entries, all taken straight from the request; a null field reaches encodeParam as
		// a null value.
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("app_id", request.getAppId());
		params.put("biz_content", request.getBizContent());
		params.put("charset", request.getCharset());
		params.put("method", request.getMethod());
		params.put("sign_type", request.getSignType());
		params.put("timestamp", request.getTimestamp());
		params.put("version", request.getVersion());
		params.put("notify_url", request.getNotifyUrl());
		
		return params;
	}

}
