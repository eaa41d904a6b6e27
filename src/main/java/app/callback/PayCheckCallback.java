/*
 * Acts on the reply to the pre-payment check, which reuses LoginInfo's fields. An account value of
 * "1" opens the payment intent. "0" opens no payment; instead it may show a dialog chosen from the
 * password field and the controller's state. A forceAuthen flag either shows the real-name dialog
 * or sends the user to BindActivity. A pending real-name requirement shows the real-name dialog.
 * Any other text is shown in a tips dialog.
 */
package app.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import app.config.AccountController;
import app.model.LoginInfo;
import zty.sdk.activity.BindActivity;
import app.sdk.utils.RealNameDialog;
import app.sdk.utils.ResUtils;
import app.sdk.utils.TipsDialog;

public class PayCheckCallback implements PayCallback<LoginInfo> {
	private Activity activity;
	private Intent intent;

	public PayCheckCallback(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onFailure(int code, String message) {
		// A failure shows only the message as a short toast, and the payment page stays closed.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(LoginInfo loginInfo) {
		AccountController logic = AccountController.getInstance();
		// A null account, or any value other than "0" and "1", does nothing.
		if (loginInfo.getAccount() != null) {
			String type = loginInfo.getAccount();
			switch (type) {
			case "0":
				// With "0" and an empty or null password field, no dialog appears and payment
				// stays closed.
				if(loginInfo.getPassword()!=null && !loginInfo.getPassword().equals("")) {
					String authFlag = loginInfo.getPassword();
					Dialog dialog;
						if (authFlag.equals("forceAuthen")) {
						// 强制实名制绑定账号
//						已经升级并且实名认证成功
						if (logic.currentUser.getAccountType() == 0) {
							dialog = new RealNameDialog(activity, ResUtils.getStyleId(activity, "dialog"), true, false, new RealNameDialog.ConfirmListener() {
								@Override
								public void onResult(Dialog dialog, boolean isConfirm) {
									if (isConfirm) {
										dialog.dismiss();
									}
								}
							});
//						未实名认证界面
						} else {
							Toast.makeText(activity, "请先完成账号升级和实名认证", Toast.LENGTH_SHORT).show();
							Intent bindIntent = new Intent(activity, BindActivity.class);
							activity.startActivity(bindIntent);
							activity.overridePendingTransition(0, 0);
							// Returns before dialog.show(), since no dialog was built on this
							// branch.
							return;
						}
					} else if(logic.needsRealName) {
						dialog = new RealNameDialog(activity, ResUtils.getStyleId(activity, "dialog"), false, false, new RealNameDialog.ConfirmListener() {
							@Override
							public void onResult(Dialog dialog, boolean isConfirm) {
								if (isConfirm) {
									dialog.dismiss();
								}
							}
						});
					} else {
						// The server's text itself becomes the tips message.
						dialog = new TipsDialog(activity, loginInfo.getPassword(), ResUtils.getStyleId(activity, "dialog"), false, new TipsDialog.OnResultListener() {
							@Override
							public void onResult(Dialog dialog, boolean isOk) {
								if (isOk) {
									dialog.dismiss();
								}
							}
						});
					}
					dialog.show();
				}
				break;
			case "1":
				activity.startActivity(intent);
				// The slide animations apply only to this transition.
				activity.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			}
		}
	}
}
