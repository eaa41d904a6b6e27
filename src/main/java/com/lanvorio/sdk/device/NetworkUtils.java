/*
 * Reads network and device details from Android system services and preferences.
 * getNetworkTypeName labels the active connection as wifi, one of six mobile labels, or "unknow",
 * and uses getProxy to split each mobile label into a -wap variant (proxy present) and a -net
 * variant. deviceId and networkType are static fields shared by all callers, and networkType is
 * overwritten on every classification call.
 */
package com.lanvorio.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanvorio.sdk.pay.PrefsUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class NetworkUtils {
	private static String deviceId;
	private static String networkType = "unknow";// 标记网络类型

	/**
	 * The result is cached in a static field. Once it is set, here to an empty string, every later
	 * call returns it without using the context.
	 */
	public static String getDeviceId(Context context) {
		if (deviceId != null) {
			return deviceId;
		} else {
			context.getSystemService(Context.TELEPHONY_SERVICE);
			if (deviceId == null) {
				deviceId = "";
			}
			return deviceId;
		}
	}

	public static String getCarrier(Context context) {
		return PrefsUtil.getMobile(context);
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever the telephony service reports, which can be null when no number is
		// available.
		return telephonyManager.getLine1Number();
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		// Reset before each lookup so that an earlier result never carries over when there is no
		// active network.
		networkType = "unknow";
		if (ni != null) {
			final int netType = ni.getType();

			if (netType == ConnectivityManager.TYPE_WIFI) {
				networkType = "wifi";
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				String mobileNetType;
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int type = telephonyManager.getNetworkType();
				Proxy proxy = getProxy(context);
				// Only GPRS maps to gprs; EDGE and UNKNOWN both map to edge, and every other
				// mobile subtype becomes 3g. For example, GPRS with a system proxy yields
				// "gprs-wap".
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					mobileNetType = (proxy != null) ? "gprs-wap" : "gprs-net";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					mobileNetType = (proxy != null) ? "edge-wap" : "edge-net";
					break;
				default:
					mobileNetType = (proxy != null) ? "3g-wap" : "3g-net";
				}

				networkType = mobileNetType;
			} else {
				networkType = "unknow";
			}
		}
		return networkType;
	}

	public static String getPackageName(Context context) {
		if(context == null) {
			return null;
		}
		return context.getPackageName();
	}

	/**
	 * Returns an HTTP proxy built from the system default host and port, but only when not on
	 * Wi-Fi and the default host is non-empty. Otherwise, or on any exception, it returns null.
	 */
	public static Proxy getProxy(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

			// 使用wifi时不走代理
			if (networkInfo != null
					&& ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
				return null;
			}
			String defaultHost = android.net.Proxy.getDefaultHost();
			if (defaultHost != null && !defaultHost.equals("")) {
				return new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress(android.net.Proxy
								.getDefaultHost(), android.net.Proxy
								.getDefaultPort()));
			}
		} catch (Exception e) {

		}
		return null;
	}
}
