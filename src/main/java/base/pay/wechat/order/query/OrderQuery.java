/*
 * Queries an order's state on a new background thread with a GET request carrying prepay_id, and
 * reads the first line of the body as the state. It posts that state to the main looper for the
 * callback. Any non-200 status, empty body or exception yields null.
 */
package base.pay.wechat.order.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信订单查询：向支付服务器查询预支付单的交易状态（SUCCESS、NOTPAY、CLOSED、PAYERROR），
 * 在主线程回调。查询失败时状态为null
 */
public class OrderQuery {
	/** 订单查询地址 */
	public static String url = "http://api.example:8000/sp/orderQuery.e";

	public interface ResultCallback {
		void onResult(String state);
	}

	public void query(Context context, final String prepayId, final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network request runs here on the worker thread, never on the main thread.
				final String state = request(prepayId);
				// The callback always runs on the main thread, even when state is null.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(state);
					}
				});
			}
		}).start();
	}

	private static String request(String prepayId) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?prepay_id="
					+ URLEncoder.encode(prepayId, "UTF-8")).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String state = reader.readLine();
			reader.close();
			// Only the first line counts, with surrounding whitespace trimmed; an empty body gives
			// null.
			return state == null ? null : state.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
