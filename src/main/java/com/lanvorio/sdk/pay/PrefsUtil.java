/*
 * Reads string values from the private zpay_share preferences file.
 */
package com.lanvorio.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvorio.sdk.device.NetworkUtils;

public class PrefsUtil {

	public static String getMobile(Context context) {
		String mobile = null;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("zpay_share", Context.MODE_PRIVATE);
		// The key is "mobile-" followed by the device id, so a device id of X reads key mobile-X;
		// null comes back when nothing is stored.
		mobile = sharedPreferences.getString(
				new StringBuilder("mobile-").append(
						NetworkUtils.getDeviceId(context)).toString(),
				mobile);
		return mobile;
	}


	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("zpay_share", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}

}
