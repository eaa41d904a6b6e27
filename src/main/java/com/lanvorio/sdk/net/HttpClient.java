/*
 * Performs a blocking GET on the caller's thread and passes the body to callback.onSuccess, with
 * its lines joined without separators. For a non-200 status or any failure it passes an exception
 * to onError. Request headers are copied from the map, and empty values are skipped. The singleton
 * is created lazily on the first get.
 */
package com.lanvorio.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvorio.sdk.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpClient {
	private static HttpClient instance;
	private static int timeoutMillis = 5000;

	private HttpClient() {
		LogUtil.getLogger(HttpClient.class.getSimpleName());
		if (Looper.myLooper() != null) {
			new Handler(Looper.myLooper());
		}
	}


	public static void get(String url, Map headers,
			HttpCallback callback) {
		getInstance();
		HttpURLConnection conn = null;
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setRequestProperty("Content-Type",
					"application/x-javascript; charset=UTF-8");
			if (headers != null) {
				Set set = headers.keySet();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					String name = (String) iterator.next();
					String value = (String) headers.get(name);
					// Header keys and values are cast to String; null or empty values are left
					// out.
					if (!TextUtils.isEmpty(value)) {
						conn.setRequestProperty(name, value);
					}
				}
			}

			// Only the connect timeout is set here, at 5000 ms.
			conn.setConnectTimeout(timeoutMillis);
			int code = conn.getResponseCode();
			if (200 == code) {
				InputStream is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sbBuilder = new StringBuilder();
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					// readLine drops line breaks, so a body of "a", newline, "b" reaches onSuccess
					// as "ab".
					sbBuilder.append(line);
				}
				reader.close();
				callback.onSuccess(sbBuilder.toString());
			} else {
				callback.onError(new Exception("HTTP " + code));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This also catches exceptions thrown by onSuccess itself, which then reach onError.
			callback.onError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	public static HttpClient getInstance() {
		// Synchronized on the class, so concurrent first calls build only one instance.
		synchronized (HttpClient.class) {
			if (instance == null) {
				instance = new HttpClient();
			}
		}
		return instance;
	}

}
