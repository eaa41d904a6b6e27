/*
 * Sends an OnlyPayInfo to the Handler as message 115 when its result code is 200. Other codes and
 * all failures show a long toast.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import app.model.OnlyPayInfo;
import app.sdk.utils.StringUtils;

public class PayMessageCallback implements PayCallback<OnlyPayInfo> {
	private Handler handler;
	private Activity activity;

	public PayMessageCallback(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		// An empty message from the request layer falls back to a default payment-failure text
		// that asks the user to contact support.
		if (StringUtils.isEmpty(message)) {
			message = "支付失败，请联系客服!";
		}
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(OnlyPayInfo result) {
		if (result.getResultCode() == 200) {
			Message msg = Message.obtain();
			msg.what = 115;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			onFailure(0,"服务器忙，请稍后再试");
		}
	}

}
