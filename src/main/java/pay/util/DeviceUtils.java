/*
 * Reads device facts (package name, model, OS release, Android ID) and makes blocking HTTP calls
 * with 15-second connect and read timeouts. request is the single network path: requestUrl is
 * request with no form, and a form turns the call into a UTF-8 urlencoded POST. Every failure, a
 * non-200 status included, ends as null, and the connection is disconnected in all cases.
 */
package pay.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设备信息与简单的 HTTP 请求（异常日志上报、支付结果查询）
 */
public class DeviceUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getSystemType() {
		return "android";
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID may come back null; the empty string is returned then, so callers never
		// receive null.
		return id == null ? "" : id;
	}

	/**
	 * GET 请求，返回应答文本，失败返回 null
	 */
	public static String requestUrl(String url) {
		return request(url, null);
	}

	/**
	 * form 为 null 时 GET，否则以表单 POST；返回应答文本，失败返回 null
	 */
	public static String request(String url, String form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("utf-8"));
				out.close();
			}
			// Any status but 200 returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads until read returns -1; the bytes are decoded as UTF-8 only after all have
			// arrived, so a multi-byte character split across two buffers is decoded whole.
			while ((n = in.read(buf)) > 0) {
				answer.write(buf, 0, n);
			}
			in.close();
			return answer.toString("utf-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
