/*
 * Turns a real-name verification response into one outcome: an age-restriction notice dialog, an
 * error sent to the CardAuthCallback, or the SubCardInfo passed on to onAuthResult.
 */
package app.callback;

import android.app.Activity;
import android.app.Dialog;
import app.callback2.CardAuthCallback;
import app.model.SubCardInfo;
import app.sdk.utils.ResUtils;
import app.sdk.utils.TipsDialog;

public class CertificationCallback implements PayCallback<SubCardInfo> {

	private CardAuthCallback service;
	private Activity activity;

	public CertificationCallback(CardAuthCallback service, Activity activity) {
		this.service = service;
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		service.onError(errorCode, message);
	}

	@Override
	public void onSuccess(SubCardInfo result) {
		// The notice is shown only when a message is present and the result equals "-1". Nothing
		// is reported to the service on this branch, so its caller gets neither a result nor an
		// error.
		if (result.getAuthenResultMsg() != null && result.getResult().equals("-1")) {
			TipsDialog tipsDialog = new TipsDialog(activity, "根据防沉迷规定，您的年龄无法进行实名认证", ResUtils.getStyleId(activity, "dialog"), false, new TipsDialog.OnResultListener() {

				@Override
				public void onResult(Dialog dialog, boolean result) {
					if (result) {
						dialog.dismiss();
					}
				}
			});
			tipsDialog.show();
		} else if (result.getAuthenResult() == null || result.getAuthenResult().equals("")) {
			// An empty or null authentication result is treated as a failure with code 0.
			onFailure(0,"实名认证失败");
		} else {
			service.onAuthResult(result);
		}

	}

}
