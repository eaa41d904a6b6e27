/*
 * Handles dialog messages for a PayManager on the main looper. It reads the manager's context,
 * payment info and state listener directly and writes the dialogs it creates back into the
 * manager's fields, so the close codes act on the last dialog created.
 */
package com.lanvorio.sdk.pay;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvorio.sdk.channel.DialogBuilder;
import com.lanvorio.sdk.channel.LoadingDialog;
import com.lanvorio.sdk.channel.PaymentOptions;

/**
 * 支付界面处理器，在主线程中处理：1 显示收银台，2 关闭收银台，3 显示Loading，4 关闭Loading
 */
final class PayHandler extends Handler {
	private final PayManager manager;

	PayHandler(PayManager manager) {
		// Bound to the main looper, so messages sent from any thread work on the dialogs on the UI
		// thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			manager.cashierDialog = new DialogBuilder(manager.context).buildDialog(
					PaymentOptions.buildOptionsView(manager.context),
					manager.payInfo.getMoney(), manager.stateListener);
			manager.cashierDialog.show();
			break;
		case 2:
			dismiss(manager.cashierDialog);
			break;
		case 3:
			manager.loadingDialog = new LoadingDialog(manager.context).createDialog();
			manager.loadingDialog.show();
			break;
		case 4:
			dismiss(manager.loadingDialog);
			break;
		default:
			break;
		}
	}

	private static void dismiss(Dialog dialog) {
		// Tolerates a dialog that was never created or is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
