package pay.util;

import android.content.Context;

import pay.sdk.core.common.AppUtils;

/**
 * 收银台页面用的工具，即 AppUtils 的同名功能
 */
public class PayUtils {

	public static void onPayEnd() {
		AppUtils.clearSession();
	}

	public static boolean isWechatInstalled(Context context) {
		return AppUtils.isWeixinInstalled(context);
	}
}
