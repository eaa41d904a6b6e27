/*
 * Handles the order string returned by a payment request. A failure is shown as a short toast. On
 * success, a worker thread makes the `c_2` call on the order string and posts the resulting map to
 * the supplied Handler as a message with `what = 1`.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

/**
 * 支付宝支付回调
 * @Desc 支付宝支付回调
 */
public class AlipayCallback implements PayCallback<String> {

	private Handler handler;
	private Activity activity;

	public AlipayCallback(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void onSuccess(final String orderInfo) {
		Log.i("GameSDKcome on", orderInfo);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				com.alipay.sdk.app.c_2 alipay = new com.alipay.sdk.app.c_2(activity);
				Map<String, String> result = alipay.g(orderInfo, true);
				// 将数据传递给主线程
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// The call runs on its own thread, so the Handler from the constructor is the only way its
		// result map reaches the owning thread.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
