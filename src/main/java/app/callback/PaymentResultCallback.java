/*
 * Takes the order info from a payment response and passes it, with the fixed "00" argument, to
 * UnionPayLauncher.launch. An empty order info shows a retry toast instead.
 */
package app.callback;

import android.app.Activity;
import android.widget.Toast;
import app.model.AlipayOrderData;
import app.sdk.utils.StringUtils;
import app.sdk.utils.UnionPayLauncher;

public class PaymentResultCallback implements PayCallback<AlipayOrderData> {
	private Activity activity;

	public PaymentResultCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		// Failures show the request's message unchanged as a short toast.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess(AlipayOrderData result) {
		String orderInfo = result.getOrderInfo();
		if (StringUtils.isEmpty(orderInfo)) {
			Toast.makeText(activity, "支付失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			UnionPayLauncher.launch(activity, orderInfo, "00");
		}

	}

}
