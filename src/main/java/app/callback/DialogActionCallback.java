/*
 * Acts on a server-chosen dialog instruction according to its type: it shows tips, toasts or a
 * real-name dialog, opens BindActivity, and sets AccountController.restricted. Failures only show
 * the message as a toast.
 */
package app.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;
import app.config.AccountController;
import app.model.DialogInfo;
import zty.sdk.activity.BindActivity;
import app.sdk.utils.RealNameDialog;
import app.sdk.utils.ResUtils;
import app.sdk.utils.TipsDialog;

public class DialogActionCallback implements PayCallback<DialogInfo> {

	private Activity activity;

	public DialogActionCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(DialogInfo result) {

		final AccountController account = AccountController.getInstance();
		// The type is checked for null first because a switch on a null String throws; a null type
		// does nothing.
		if (result.getType() == null) {

		} else {
			switch (result.getType()) {
			// Type "0" clears the restriction at once, before the user answers the dialog, and
			// confirming calls onTipConfirmed.
			case "0":
				// An empty or null message skips the dialog, but restricted is still cleared
				// below.
				if (result.getMessage() == null || result.getMessage().equals("")) {
				} else {
					new TipsDialog(activity, result.getMessage(), ResUtils.getStyleId(activity, "dialog"), true, new TipsDialog.OnResultListener() {

						@Override
						public void onResult(Dialog dialog, boolean result) {
							if (result) {
								dialog.dismiss();
								account.onTipConfirmed();
							}
						}
					}).show();
				}
				account.restricted = false;
				break;
			// Type "1" sets restricted and only informs the user; confirming just dismisses the
			// dialog.
			case "1":
				account.restricted = true;
				if (result.getMessage() == null || result.getMessage().equals("")) {
				} else {
					new TipsDialog(activity, result.getMessage(), ResUtils.getStyleId(activity, "dialog"), false, new TipsDialog.OnResultListener() {

						@Override
						public void onResult(Dialog dialog, boolean result) {
							if (result) {
								dialog.dismiss();
							}
						}
					}).show();
				}
				break;
			// Type "2" asks for real-name verification: account type 0 gets the RealNameDialog,
			// and any other type is sent to BindActivity with no transition animation.
			case "2":
				if (result.getMessage() == null || result.getMessage().equals("")) {
				} else {
					Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
				}

				if (account.currentUser.getAccountType() == 0) {
					new RealNameDialog(activity, ResUtils.getStyleId(activity, "dialog"), true, true, new RealNameDialog.ConfirmListener() {

						@Override
						public void onResult(Dialog dialog, boolean result) {
							if (result) {
								dialog.dismiss();
							}
						}
					}).show();
				} else {
					Toast.makeText(activity, "请先完成账号升级和实名认证", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, BindActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(0, 0);
				}
				break;
			// Type "3" sets restricted and hands enforcement to enforceRestriction, with no
			// message shown.
			case "3":
				account.restricted = true;
				account.enforceRestriction();
				break;
			// Unknown types show the message, if any, without changing restricted.
			default:
				if (result.getMessage() == null || result.getMessage().equals("")) {
				} else {
					new TipsDialog(activity, result.getMessage(), ResUtils.getStyleId(activity, "dialog"), false, new TipsDialog.OnResultListener() {

						@Override
						public void onResult(Dialog dialog, boolean result) {
							if (result) {
								dialog.dismiss();
							}
						}
					}).show();
				}
				break;
			}
		}
	}

}
