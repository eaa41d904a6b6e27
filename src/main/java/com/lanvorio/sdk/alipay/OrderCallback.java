/*
 * Stores the HTTP response body in AlipayManager.result, or null on error, so that PayUrlTask can
 * return it from doInBackground.
 */
package com.lanvorio.sdk.alipay;

import com.lanvorio.sdk.net.HttpCallback;

final class OrderCallback implements HttpCallback 
{
	final AlipayManager manager;

	OrderCallback(AlipayManager manager) 
    { 
    	this.manager = manager; 
    }

	@Override
	public final void onError(Exception exception) 
	{
        manager.result = null;
	}

	@Override
	public final void onSuccess(Object result) 
	{
		manager.result = (String) result;
	}

}
