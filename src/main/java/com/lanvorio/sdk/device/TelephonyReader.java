/*
 * Collects the device id and the subscriber id for slots 0 and 1 into a SimInfo. Each read is
 * wrapped, so a missing permission or an empty slot leaves only that value null instead of failing
 * the whole call. Subscriber ids are looked up through the active subscription for each slot.
 */
package com.lanvorio.sdk.device;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * 读取卡槽1、2的IMEI和IMSI。没有读取手机状态的权限或卡槽无卡时对应值为null
 */
public class TelephonyReader {
	private final Context context;

	public TelephonyReader(Context context) {
		this.context = context;
	}

	public SimInfo getSimInfo() {
		SimInfo info = new SimInfo(this);
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		info.imei1 = imei(manager, 0);
		info.imsi1 = imsi(manager, 0);
		info.imei2 = imei(manager, 1);
		info.imsi2 = imsi(manager, 1);
		return info;
	}

	private static String imei(TelephonyManager manager, int slot) {
		try {
			return manager.getDeviceId(slot);
		} catch (Exception e) {
			return null;
		}
	}

	private String imsi(TelephonyManager manager, int slot) {
		try {
			SubscriptionInfo sub = SubscriptionManager.from(context)
					.getActiveSubscriptionInfoForSimSlotIndex(slot);
			// A slot without an active subscription gives null before any TelephonyManager call.
			return sub == null ? null : manager.createForSubscriptionId(
					sub.getSubscriptionId()).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
