/*
 * Converts display measurements using the device's screen metrics: screen width in pixels, and dp
 * to px.
 */
package com.lanvorio.sdk.device;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lanvorio.sdk.log.LogUtil;
import com.lanvorio.sdk.log.LogPrinter;

public class DisplayUtils {
	private final static LogPrinter logger = LogUtil
			.getLogger(DisplayUtils.class.getSimpleName());

	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 *根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
