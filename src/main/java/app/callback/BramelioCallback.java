/*
 * Takes an order-info object and shows a toast instead of paying when its order string is empty.
 * Otherwise it starts a payment through the `PayManager` singleton and shows the outcome as a long
 * toast. `startBramelioPay` configures the shared manager in a fixed order (init with the
 * activity, no custom loading, result listener) and only then calls `pay`. This means the listener
 * is already registered when `pay` is invoked.
 */
package app.callback;

import android.app.Activity;
import android.widget.Toast;

import app.model.BJNowAlipayOrderInfo;
import app.sdk.utils.DebugLog;
import app.sdk.utils.StringUtils;

/**
 * 支付宝支付回调
 * @Desc 支付宝支付回调
 */
public class BramelioCallback implements PayCallback<BJNowAlipayOrderInfo> {

	private Activity activity;

	public BramelioCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(BJNowAlipayOrderInfo pInfo) {
		System.out.println("-------------第三方（现在支付）支付宝返回数据");
		String orderInfo = pInfo.getOrderInfo();
		
		// An empty order string stops here with a toast, and `pay` is never called.
		if (StringUtils.isEmpty(orderInfo)) {
			Toast.makeText(activity, "获取订单失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		startBramelioPay(orderInfo);
	}
	
	public void startBramelioPay(String orderInfo) {
		DebugLog.logInfo("LINILQTEST", "北京现在支付宝请求信息：" + orderInfo);
		
		// `PayManager` is a shared singleton, so every call re-runs `init` and `setResultListener`
		// on the same instance that `WechatPayCallback` also configures.
		app.pay.manager.core.PayManager bramelioPlugManager = app.pay.manager.core.PayManager.getInstance();

		bramelioPlugManager.init(activity);
		bramelioPlugManager.setCustomLoading(null);
		bramelioPlugManager.setResultListener(new com.bramelio.plugin.presenter.callback.ResultCallback() {

			@Override
			public void onResult(app.pay.result.PayResponse bramelioTransResult) {
				String respCode = bramelioTransResult.respCode;
				String errCode = bramelioTransResult.errorCode;
				String errMsg = bramelioTransResult.errorMessage;

				StringBuilder builder = new StringBuilder();
				// `respCode` maps to a status. "00" is success and also finishes the activity.
				// "02" is cancelled. "01" is failure with error code and message. "03" is unknown
				// with message. Any other code is shown raw together with `errorMessage`.
				if (respCode.equals("00")) {
					builder.append("交易状态:成功");
					activity.finish();
				} else if (respCode.equals("02")) {
					builder.append("交易状态:取消");
				} else if (respCode.equals("01")) {
					builder.append("交易状态:失败");
					builder.append("\n");
					builder.append("错误码:");
					builder.append(errCode);
					builder.append("原因:");
					builder.append(errMsg);
				} else if (respCode.equals("03")) {
					builder.append("交易状态:未知");
					builder.append("\n");
					builder.append("原因:");
					builder.append(errMsg);
				} else {
					builder.append("respCode=");
					builder.append(respCode);
					builder.append("\n");
					builder.append("respMsg=");
					builder.append(errMsg);
				}
				// The toast is shown in every branch, including the success case after `finish()`
				// has been called.
				Toast.makeText(activity,
						"onBramelioTransResult:" + builder.toString(),
						Toast.LENGTH_LONG).show();
			}
		});
		
		bramelioPlugManager.pay(orderInfo);
	}
}
