/*
 * Stores the HTTP response body in ThirdPayManager.result, or null on error, so ThirdPayTask can
 * return it from doInBackground.
 */
package com.lanvorio.sdk.thirdpay;

import com.lanvorio.sdk.net.HttpCallback;

final class ThirdPayOrderCallback implements HttpCallback
{
	final ThirdPayManager manager;

	ThirdPayOrderCallback(ThirdPayManager manager)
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
