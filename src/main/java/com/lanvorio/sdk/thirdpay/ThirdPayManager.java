/*
 * Singleton that starts ThirdPayTask and holds the listener and the latest server response, which
 * it shares with ThirdPayOrderCallback and the task.
 */
package com.lanvorio.sdk.thirdpay;

import android.content.Context;

import com.lanvorio.sdk.payment.PayInfo;

public class ThirdPayManager
{
	private static ThirdPayManager instance;

	String result;

	ThirdPayListener listener;

	private ThirdPayManager()
	{
	}

	final void postFailure(String code)
	{
		// Failures always reach the listener with a null prepay id and closeOnResume false.
		listener.onPayResult(null, false, code);
	}

	public static ThirdPayManager getInstance()
	{
		synchronized (ThirdPayManager.class)
		{
			if (instance == null)
			{
				instance = new ThirdPayManager();
			}
		}

		return instance;
	}

	public void pay(Context context, PayInfo config, ThirdPayListener listener)
	{
		// config goes straight to the task rather than being stored here.
		this.listener = listener;
		new ThirdPayTask(this, config, context).execute(new Void[0]);
	}

}
