/*
 * Static helpers for the pay flow: finding a local IPv4 address, asking a server for an order's
 * result, debug logging under one tag, checking whether the package com.tencent.mm is installed,
 * and wiping a preferences file. The only shared state is the activity given to attachActivity;
 * until it is set, clearSession does nothing.
 */
package pay.sdk.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;

import pay.util.DeviceUtils;

public class AppUtils {
	private static final String TAG = "dlpaysdk";
	private static Activity activity;

	public static void attachActivity(Activity act) {
		activity = act;
	}

	/**
	 * 本机的 IPv4 地址，取不到时为空串
	 */
	public static String getDeviceIp(Activity act) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4; the first non-loopback one wins, in the order the
					// system lists interfaces, and any exception ends as the empty string.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			logDebug(e.toString());
		}
		return "";
	}

	/**
	 * 向服务器查询订单的支付结果，返回结果码；查询失败时为 "0"（结果未知）
	 */
	public static Object postRequest(String url, String orderNo) {
		String answer = null;
		try {
			answer = DeviceUtils.request(url, "orderNo=" + URLEncoder.encode(orderNo, "utf-8"));
		} catch (Exception e) {
			logDebug(e.toString());
		}
		// A failed or non-200 request leaves answer null and gives "0"; otherwise the reply is
		// trimmed, so " 1\n" becomes "1".
		return answer == null ? "0" : answer.trim();
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static boolean isWeixinInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 一次支付结束：清掉 PayNetworkHandler 保存的会话 cookie（SharedPreferences "http"）
	 */
	public static void clearSession() {
		if (activity != null) {
			// clear removes every key in the "http" file, and commit writes it before returning.
			activity.getSharedPreferences("http", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}
}
