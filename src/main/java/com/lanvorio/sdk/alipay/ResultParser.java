/*
 * Keeps only the resultStatus entry of the result map; a null map leaves the status null.
 */
package com.lanvorio.sdk.alipay;

import java.util.Map;

/**
 * 支付宝支付结果（payV2返回的Map）解析
 */
public class ResultParser
{
	private String resultStatus;

	public ResultParser(Map<String, String> rawResult)
	{
		if (rawResult != null)
		{
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus()
	{
		return resultStatus;
	}
}
