/*
 * Assembles a flat map of device and network details for a request: model, API level, network
 * label, package name, carrier, line number, one IMEI/IMSI pair, and cell location values.
 * getParams loads lac, mcc, mnc and cid from saved preferences, then hands them to buildParams,
 * which adds everything else. The SIM pair is picked from up to two slots gathered by
 * buildSimParams, with slot 1 preferred whenever both of its values are present.
 */
package com.lanvorio.sdk.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvorio.sdk.pay.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

	/**
	 * A slot's pair is added only when its IMEI and IMSI are both non-empty, so a half-filled slot
	 * adds no keys. With no SimInfo the map comes back empty.
	 */
	private static Map buildSimParams(Context context) {
		TelephonyReader read = new TelephonyReader(context);
		Map params = new HashMap();
		if (read.getSimInfo() != null) {
			if (!TextUtils.isEmpty(read.getSimInfo().imei1)
					&& !TextUtils.isEmpty(read.getSimInfo().imsi1)) {
				params.put("imei_1", read.getSimInfo().imei1);
				params.put("imsi_1", read.getSimInfo().imsi1);
			}
			if (!TextUtils.isEmpty(read.getSimInfo().imei2)
					&& !TextUtils.isEmpty(read.getSimInfo().imsi2)) {
				params.put("imei_2", read.getSimInfo().imei2);
				params.put("imsi_2", read.getSimInfo().imsi2);
			}
		}
		return params;
	}

	/**
	 * Any exception is printed and swallowed, so the caller gets whatever entries were put before
	 * the failure instead of an error.
	 */
	private static Map buildParams(Context context, Map baseMap) {
		Map params = new HashMap();
		try {
			params.put("mobileModel", Build.MODEL);
			params.put("osVersion",
					String.valueOf(Build.VERSION.SDK_INT));
			params.put("netMode", NetworkUtils.getNetworkTypeName(context));
			params.put("sdkVersion", "6.0.00");
			params.put("package", NetworkUtils.getPackageName(context));
			params.put("mobile", NetworkUtils.getCarrier(context));
			params.put("clientmobile",
					NetworkUtils.getPhoneNumber(context));
			// Each of these four lines calls buildSimParams again. A missing key gives null, which
			// TextUtils.isEmpty treats as empty.
			String imei_1 = (String) buildSimParams(context).get("imei_1");
			String imsi_1 = (String) buildSimParams(context).get("imsi_1");
			String imei_2 = (String) buildSimParams(context).get("imei_2");
			String imsi_2 = (String) buildSimParams(context).get("imsi_2");
			// 两个卡上都有数据
			if (!TextUtils.isEmpty(imei_1) && !TextUtils.isEmpty(imsi_1)
					&& !TextUtils.isEmpty(imei_2) && !TextUtils.isEmpty(imsi_2)) {
				// Slot 1 wins when both slots are complete; for example, two full SIMs give
				// mobileimsi = imsi_1.
				params.put("mobileimsi", imsi_1);
				params.put("mobileimei", imei_1);
				// 卡1有数据,卡2无数据
			} else if (!TextUtils.isEmpty(imei_1) && !TextUtils.isEmpty(imsi_1)
					&& (TextUtils.isEmpty(imei_2)
					|| TextUtils.isEmpty(imsi_2))) {
				params.put("mobileimsi", imsi_1);
				params.put("mobileimei", imei_1);
				// 卡2有数据,卡1无数据
			} else if ((!TextUtils.isEmpty(imei_2) && !TextUtils
					.isEmpty(imsi_2)) && (TextUtils.isEmpty(imei_1)
					|| TextUtils.isEmpty(imsi_1))) {
				// Only reached when slot 2 is complete and slot 1 is not; if neither slot is
				// complete, mobileimsi and mobileimei are left out of the map.
				params.put("mobileimsi", imsi_2);
				params.put("mobileimei", imei_2);
			}
			// These four come straight from baseMap; through getParams they are the stored strings
			// or "0".
			params.put("lac", baseMap.get("lac"));
			params.put("mcc", baseMap.get("mcc"));
			params.put("mnc", baseMap.get("mnc"));
			params.put("cid", baseMap.get("cid"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	public static Map getParams(Context context) {
		Map map = new HashMap();
		// Each cell value falls back to "0" when nothing is stored under its key.
		map.put("lac", PrefsUtil.getString(context, "lac", "0"));
		map.put("mcc", PrefsUtil.getString(context, "mcc", "0"));
		map.put("mnc", PrefsUtil.getString(context, "mnc", "0"));
		map.put("cid", PrefsUtil.getString(context, "cid", "0"));
		return buildParams(context, map);
	}

}
