/*
 * Reads channel settings from the app's manifest meta-data and starts each ad and attribution
 * reporter only when its string setting is present. Every block re-reads the ApplicationInfo,
 * takes a numeric id with getInt and a string with getString, and skips the reporter when that
 * string is null or empty. The app name read in the second block also gates the last block, so the
 * order of the blocks matters. Any exception, such as a missing meta-data Bundle, is logged once
 * and stops the remaining blocks.
 */
package app.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

public class ChannelInit {

	/**
	 * The application context must be an Application, because the second block casts it.
	 */
	public static void init(Context context) {
		// Empty defaults; each one is overwritten by the meta-data read for its block.
		String strZTY_GDT_AID = "";
		String strZTY_GDT_KEY = "";
		String strZTY_PACKET_ID = "";
		String strZTY_APP_NAME = "";
		String strZTY_BAIDU_KEY = "";

		try {
			// 广点通
			int iZTY_GDT_AID = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getInt("ZTY_GDT_AID");
			// Bundle.getInt returns 0 when the key is absent or not an int, so a missing id
			// becomes "0", while 12345 becomes "12345".
			strZTY_GDT_AID = iZTY_GDT_AID + "";
			strZTY_GDT_KEY = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("ZTY_GDT_KEY");
			strZTY_PACKET_ID = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("ZTY_PACKET_ID");

			// The empty if-branch means that only the else-branch does work: the GDT reporter
			// starts only with a non-empty key, even when the id is "0".
			if (strZTY_GDT_KEY == null || strZTY_GDT_KEY.equals("")) {
			} else {
				// These copies keep the same text, but String.valueOf turns a null packet id into
				// the string "null".
				strZTY_GDT_AID = new StringBuilder(String.valueOf(strZTY_GDT_AID)).toString();
				strZTY_GDT_KEY = new StringBuilder(String.valueOf(strZTY_GDT_KEY)).toString();
				strZTY_PACKET_ID = new StringBuilder(String.valueOf(strZTY_PACKET_ID))
						.toString();
				Log.i("gdt_action", "ZTY_GDT_AID:" + strZTY_GDT_AID);
				Log.i("gdt_action", "广点通上报数据-初始化");

				report.gdt.GdtReporter.init(context, strZTY_GDT_AID, strZTY_GDT_KEY, strZTY_PACKET_ID);
			}

			// This runs whether or not the GDT block ran, and before the remaining blocks.
			JLibrary.InitEntry(context);

			// 阿里汇川
			int alhc_id_A = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("ZTY_ALHC_ID");
			// This value is kept and reused as the gate and app key of the last block.
			strZTY_APP_NAME = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("ZTY_APP_NAME");

			if (strZTY_APP_NAME == null || strZTY_APP_NAME.equals("")) {
			} else {
				Log.i("alhc_action", "alhc_id_A:" + alhc_id_A
						+ "   app_name:" + strZTY_APP_NAME);
				Log.i("alhc_action", "阿里汇川上报数据-初始化");

				// The builder is filled through c, d and b, and the result of f() is handed to
				// HuichuanReporter.init.
				c.g.b.a_2.a_3 builder = c.g.b.a_2
						.g((Application) context.getApplicationContext());

				builder.c(new StringBuilder(String
						.valueOf(alhc_id_A)).toString());

				builder.d(new StringBuilder(String
						.valueOf(strZTY_APP_NAME)).toString());

				builder.b("acme");
				report.huichuan.HuichuanReporter.init(builder.f());
			}

			// 百度
			long baidu_id_A = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("ZTY_BAIDU_ID");
			strZTY_BAIDU_KEY = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("ZTY_BAIDU_KEY");
			if (strZTY_BAIDU_KEY == null || strZTY_BAIDU_KEY.equals("")) {
			} else {
				Log.i("baidu_action", "baidu_id_A:" + baidu_id_A);
				Log.i("baidu_action", "百度上报数据-初始化");

				action.report.ActionReporter.init(context, baidu_id_A, strZTY_BAIDU_KEY);
				// The level 30 is passed on after init, for the same context.
				action.report.ActionReporter.setLevel(context, 30);
			}

			// 快手
			int ks_id_A = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("ZTY_KS_ID");
			// This block is gated by the app name read earlier, not by a setting of its own.
			if (strZTY_APP_NAME == null || strZTY_APP_NAME.equals("")) {
			} else {

				Log.i("ks_action", "ks_id_A:" + ks_id_A + "   app_name:"
						+ strZTY_APP_NAME);
				Log.i("ks_action", "快手上报数据-初始化");

				pay.request.PayRequest.Builder builder = pay.request.PayRequest.Builder
						.of(context);

				builder.setAppId(new StringBuilder(String
						.valueOf(ks_id_A)).toString());

				// The app name, not a separate key, is used as the app key.
				builder.setAppKey(strZTY_APP_NAME);

				builder.setPayChannel("acme");

				builder.setDebug(true);

				pay.request.PayHelper.pay(builder.build());
			}
		} catch (Exception e) {
			// Reporters started before the failure stay started.
			Log.e("ChannelInit", "渠道初始化失败", e);
		}

	}
}
