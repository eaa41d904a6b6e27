/*
 * Takes an order payload and posts any non-empty order string through a Handler. There it is
 * URL-decoded as UTF-8 and passed to the shared `PayManager`, with this object registered as the
 * result listener. Every payment result, whatever its code, finishes the activity.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.model.AlipayOrderPayload;
import app.sdk.utils.DebugLog;
import app.sdk.utils.StringUtils;

/**
 * 微信支付回调
 * @Desc 微信支付回调
 */
public class WechatPayCallback implements PayCallback<AlipayOrderPayload>, com.bramelio.plugin.presenter.callback.ResultCallback {

	private Activity activity;

	public WechatPayCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(AlipayOrderPayload pInfo) {
		String orderInfo = pInfo.getOrderInfo();
		if (StringUtils.isEmpty(orderInfo)) {
			Toast.makeText(activity, "支付失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			sendWechatMessage(orderInfo);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs this callback, so `pay` runs on that
	 * thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String payInfo = (String) msg.obj;

			try {
				app.pay.manager.core.PayManager bramelioPlugManager = app.pay.manager.core.PayManager.getInstance();

				bramelioPlugManager.init(activity);
				bramelioPlugManager.setResultListener(WechatPayCallback.this);

				// The order string arrives URL-encoded, so decoding turns "%3D" into "=" and "+"
				// into a space. Java always supports UTF-8, so the catch is not expected to run.
				bramelioPlugManager.pay(URLDecoder.decode(payInfo, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onResult(app.pay.result.PayResponse bramelioTransResult){
		activity.finish();
	}

	public void sendWechatMessage(String orderInfo) {
		DebugLog.logInfo("LINILQTEST", "wechat== " + orderInfo);
		Message msgObj = handler.obtainMessage(1);
		msgObj.obj = orderInfo;
		msgObj.sendToTarget();
	}
}
