/*
 * Shows one confirm dialog at a time through a single static AlertDialog. Every show call first
 * dismisses the dialog it holds and then stores the newly shown one, so a second dialog replaces
 * the first instead of stacking. Button clicks are wrapped by click, which forwards to the
 * callback's onAction.
 */
package app.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认对话框。按钮数组中下标 0 为确定，1 为取消。
 */
public class DialogUtil {

	/**
	 * Holds only the most recently shown dialog, and is null once dismiss has run.
	 */
	private static AlertDialog dialog;

	/**
	 * Callers override either name; the dialog calls onAction, which runs onConfirm unless
	 * overridden.
	 */
	public static abstract class ActionCallback {
		public void onAction() {
			onConfirm();
		}

		public void onConfirm() {
		}
	}

	public static void showConfirmDialog(Activity activity, String message, String title, final ActionCallback callback) {
		show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", click(callback)));
	}

	public static void showConfirmDialog(Activity activity, String message, ActionCallback[] callbacks, int style) {
		showDialog(activity, message, callbacks, style);
	}

	public static void showDialog(Activity activity, String message, ActionCallback[] callbacks, int style) {
		// callbacks must hold at least two entries: index 0 backs the confirm button and index 1
		// backs the cancel button.
		show(new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", click(callbacks[0]))
				.setNegativeButton("取消", click(callbacks[1])));
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later dismiss does nothing.
		dialog = null;
	}

	private static void show(AlertDialog.Builder builder) {
		dismiss();
		dialog = builder.show();
	}

	private static DialogInterface.OnClickListener click(final ActionCallback callback) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The callback must not be null, because it is dereferenced on every click.
				callback.onAction();
			}
		};
	}
}
