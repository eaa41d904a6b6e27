/*
 * Forwards a PageState to the Handler as message 110 when its page count equals 200. Any other
 * count, and any failure, becomes a long toast.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import app.model.PageState;

public class OrderMessageCallback implements PayCallback<PageState> {
	private Handler handler;
	private Activity activity;

	public OrderMessageCallback(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(PageState result) {
		if (result.getPageCount() == 200) {
			Message msg = Message.obtain();
			msg.what = 110;
			msg.obj = result;
			// The receiving Handler must handle what 110 and cast obj back to PageState.
			handler.sendMessage(msg);
		} else {
			onFailure(0,"服务器忙，请稍后再试");
		}
	}

}
