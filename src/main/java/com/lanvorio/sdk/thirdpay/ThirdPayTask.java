/*
 * Fetches third-party order data and starts the payment it describes. doInBackground builds the
 * signed order URL and returns manager.result as stored by ThirdPayOrderCallback. On the UI
 * thread, onPostExecute parses the reply with OrderInfoParser and branches on its payType. It
 * reports through manager.listener, directly or through postFailure.
 */
package com.lanvorio.sdk.thirdpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvorio.sdk.payment.PayInfo;
import com.lanvorio.sdk.device.DeviceInfo;
import com.lanvorio.sdk.device.SignUtil;
import com.lanvorio.sdk.net.HttpClient;
import com.lanvorio.sdk.pay.PayManager;

final class ThirdPayTask extends AsyncTask
{
	final ThirdPayManager manager;
	private final PayInfo config;
	private final Context context;

	ThirdPayTask(ThirdPayManager manager, PayInfo config, Context context)
	{
		this.manager = manager;
		this.config = config;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		String sign = SignUtil.sign(config.getChannelId(), config.getQd(), config.getAppId(), config.getPayType(), config.getPayCode(), config.getKey());
		// Same query as the Alipay task except payType=7,4; the payType inside the reply picks the
		// branch below.
		String url = PayManager.orderUrl + "?partnerId=" + config.getChannelId()
						+ "&appFeeId=" + config.getPayType()
						+ "&appId=" + config.getAppId()
						+ "&qn=" + config.getQd()
						+ "&currency=" + config.getPayCode()
						+ "&sign=" + sign
						+ "&cpparam=" + config.getCpParam()
						+ "&money=" + config.getMoney()
						+ "&package_name=" + config.getPackageName()
						+ "&app_name=" + config.getAppName()
						+ "&payType=7,4"
						+ "&mobileGenre=Android"
						+ "&appFeeName=" + config.getPricePointName();
		HttpClient.get(url, DeviceInfo.getParams(context), new ThirdPayOrderCallback(manager));

		// Valid only if HttpClient.get invoked the callback before returning.
		return manager.result;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		String str = (String) result;
		super.onPostExecute(str);
		// Hidden before branching, so the loading indicator clears on every outcome.
		PayManager.getInstance().hideLoading();

		if (!TextUtils.isEmpty(str))
		{
			// Text with "Android" is parsed as order JSON; the rest is matched against plain
			// server codes.
			if (str.contains("Android"))
			{
				OrderInfo info = OrderInfoParser.parse(str);
				if (info != null)
				{
					try
					{
						String payType = info.getPayType();
						if (payType.equals("4"))
						{
							String prepayUrl = info.getPrepayUrl();
							String prepayId = info.getPrepayId();
							// All three values must be non-empty, otherwise 1013.
							if (!TextUtils.isEmpty(info.getOrderId()) && !TextUtils.isEmpty(prepayUrl) && !TextUtils.isEmpty(prepayId))
							{
								// For example, "X?id=1" becomes "X?id=1&type=android".
								String pageUrl = prepayUrl + "&type=android";
								new c.r.a.a.b.c_2(context, Boolean.TRUE).j(pageUrl);
								// After j returns, the listener gets the prepay id with
								// closeOnResume true and no error code.
								manager.listener.onPayResult(prepayId, true, null);
								return;
							}
							manager.postFailure("1013");
							return;
						}
						if (payType.equals("7"))
						{
							String tokenId = info.getTokenId();
							String orderId = info.getOrderId();
							String agentId = info.getAgentId();
							if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(agentId))
							{
								// Plugin parameters: token, agent, bill id and the fixed type 30
								String pluginParam = tokenId + "," + agentId + "," + orderId + ",30";
								// context must be an Activity for this cast. Unlike payType 4,
								// this branch sends no onPayResult.
								c.h.a.b.a_2.a((Activity) context, pluginParam);
								return;
							}
							manager.postFailure("1013");
							return;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						manager.postFailure("1005");
						return;
					}
				}
				// A null info and payTypes other than 4 and 7, such as 2, return here without
				// calling the listener.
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
		// Null or empty response, including after an HTTP error.
		manager.postFailure("1005");
	}

}
