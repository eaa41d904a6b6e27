/*
 * Asks the order server for signed Alipay order data, then starts the pay call. doInBackground
 * builds a signed GET URL from AlipayManager.config and returns what OrderCallback stored in
 * manager.result. onPostExecute, on the UI thread, parses the reply with AlipayRequestParser and
 * builds the query with RequestParams. It then starts AlipayRunnable on a new thread; every
 * failure becomes a code sent through manager.postFailure.
 */
package com.lanvorio.sdk.alipay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lanvorio.sdk.device.DeviceInfo;
import com.lanvorio.sdk.device.SignUtil;
import com.lanvorio.sdk.net.HttpClient;
import com.lanvorio.sdk.pay.PayManager;

final class PayUrlTask extends AsyncTask
{
	final AlipayManager manager;
    private final Context context;

	PayUrlTask(AlipayManager manager, Context context)
    {
        this.manager = manager;
        this.context = context;
    }
	
	@Override
	protected final Object doInBackground(Object... params) 
    {
    	// The signature covers channel id, qd, app id, pay type, pay code and key, in that order.
    	String sign = SignUtil.sign(manager.config.getChannelId(), manager.config.getQd(), manager.config.getAppId(), manager.config.getPayType(), manager.config.getPayCode(), manager.config.getKey());
        // payType is fixed at 5 for this flow, while ThirdPayTask sends 7,4.
        String url = PayManager.orderUrl + "?partnerId=" + manager.config.getChannelId()
        				+ "&appFeeId=" + manager.config.getPayType()
        				+ "&appId=" + manager.config.getAppId()
        				+ "&qn=" + manager.config.getQd()
        				+ "&currency=" + manager.config.getPayCode()
        				+ "&sign=" + sign
        				+ "&cpparam=" + manager.config.getCpParam()
        				+ "&money=" + manager.config.getMoney()
        				+ "&package_name=" + manager.config.getPackageName()
        				+ "&app_name=" + manager.config.getAppName()
        				+ "&payType=5"
        				+ "&mobileGenre=Android"
        				+ "&appFeeName=" + manager.config.getPricePointName();
        HttpClient.get(url, DeviceInfo.getParams(context), new OrderCallback(manager));
        
        // Returns whatever OrderCallback last stored. The value is current only if HttpClient.get
        // ran the callback before returning.
        return manager.result;
    }
	
	@Override
	protected final void onPostExecute(Object result) 
    {
        String str = (String) result;
        super.onPostExecute(str);
        // The loading indicator is hidden before any branch, so every outcome clears it.
        PayManager.getInstance().hideLoading();
        
        if (!TextUtils.isEmpty(str)) 
        {
            // Only text containing "Android" is treated as order JSON; other text is matched
            // against the plain server codes below.
            if (str.contains("Android")) 
            {
            	AlipayRequest request = null;
                try 
                {
                	request = AlipayRequestParser.parse(str);
                	// Null means the JSON did not parse or lacked a required key, reported as
                	// 1025.
                	if(request == null)
                	{
                		manager.postFailure("1025");
                		return;
                	}
                } 
                catch (Exception e1)
                {
                	// A parse that throws anything other than JSONException is reported as 1005.
                	manager.postFailure("1005");
                    e1.printStackTrace();
                    return;
                }
            	
                try 
                {
                    // The signature is encoded on its own because buildParams leaves it out. If
                    // UTF-8 were unsupported, sign would keep its raw value. A null sign makes
                    // encode throw NullPointerException, which the outer catch reports as 1005.
                    String sign = null;
                	try 
                	{
                		sign = request.getSign();
                		sign = URLEncoder.encode(sign, "UTF-8");
        			} 
                	catch (UnsupportedEncodingException e) 
        			{
        				e.printStackTrace();
        			}                    
                   
                    // For example, app_id=a and method=m give "app_id=a&method=m&sign=..."; the
                    // pair order follows HashMap iteration, and sign is always last.
                    String orderParam = RequestParams.buildQuery(RequestParams.buildParams(request)); 
                    orderParam += "&sign="+sign; 

                    // The result of the pay call returns through manager.handler as what=11.
                    new Thread(new AlipayRunnable(manager, context, orderParam)).start();
                    return;
                }
                catch(Exception e1)
                {
                	manager.postFailure("1005");
                    e1.printStackTrace();
                }

                return;
            }
            
            // No order data: pass known server codes through, anything else becomes 1005
            String code = "1005";
            if ("1002".equals(str))
            {
                code = "1002";
            } else if ("1003".equals(str))
            {
                code = "1003";
            } else if ("1004".equals(str))
            {
                code = "1004";
            } 
            manager.postFailure(code);
            
            return;
        }
        // Reached for a null or empty response, including after an HTTP error.
        manager.postFailure("1005");
    }

}
