/*
 * Reads the "Android" object of a third-party order response into an OrderInfo, filling different
 * fields depending on payType.
 */
package com.lanvorio.sdk.thirdpay;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoParser
{
	public static OrderInfo parse(String orderConfig)
	{
		// Stays null when there is no Android key or the JSON fails, so callers must check for
		// null.
		OrderInfo result = null;
		try
		{
			JSONObject jsonObject = new JSONObject(orderConfig);

			if (jsonObject.has("Android"))
			{
				JSONObject androidObject = jsonObject.getJSONObject("Android");

				OrderInfo info = new OrderInfo();
				String payType = androidObject.getString("payType");
				info.setPayType(payType);

				// payType 4 needs prepay_url, prepay_id and orderId, and 2 needs appId and
				// tokenId. 7 needs tokenId, agent_id and agent_bill_id, the last stored as the
				// order id. Any other payType yields an info with only payType set.
				if (payType.equals("4"))
				{
					info.setPrepayUrl(androidObject.getString("prepay_url"));
					info.setPrepayId(androidObject.getString("prepay_id"));
					info.setOrderId(androidObject.getString("orderId"));
				}
				else if (payType.equals("2"))
				{
					info.setAppId(androidObject.getString("appId"));
					info.setTokenId(androidObject.getString("tokenId"));
				}
				else if (payType.equals("7"))
				{
					info.setTokenId(androidObject.getString("tokenId"));
					info.setAgentId(androidObject.getString("agent_id"));
					info.setOrderId(androidObject.getString("agent_bill_id"));
				}

				result = info;
			}
		}
		catch (JSONException e)
		{
			// A missing key in any branch lands here, and the partly filled info is dropped.
			e.printStackTrace();
		}

		return result;
	}

}
