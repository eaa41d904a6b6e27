/*
 * Process-wide coordinator for a fixed runtime permission check. requestPermission launches
 * PermissionActivity on Android M and later, or reports all granted at once below it. The activity
 * calls checkAndRequest, which narrows the two required permissions to those that are declared in
 * the manifest and not yet granted, then asks for them with request code 200. The single stored
 * listener is shared by this class, the activity and the denied dialog, whose buttons either
 * cancel and finish or send the user to the app's system settings.
 */
package zty.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.sdk.utils.ResUtils;

public class PermissionManager {
	private PermissionListener listener;
	/**
	 * Created lazily under instanceLock, so concurrent first calls get one shared instance.
	 */
	private static PermissionManager instance;
	private static final Lock instanceLock = new ReentrantLock();

	public static PermissionManager getInstance() {
		try {
			instanceLock.lock();
			if (instance == null) {
				instance = new PermissionManager();
			}
			return instance;
		} finally {
			instanceLock.unlock();
		}
	}

	public PermissionListener getListener() {
		return listener;
	}

	public void setListener(PermissionListener listener) {
		this.listener = listener;
	}

	public void requestPermission(Activity activity) {
		int apiLevel = Build.VERSION.SDK_INT;
		Log.e("", "requestPermission() Build.VERSION.SDK_INT: " + apiLevel);
		if (apiLevel >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(activity, PermissionActivity.class);
			// CLEAR_TOP brings an existing PermissionActivity in the task to the front instead of
			// stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		} else {
			// Below M, permissions are granted at install time, so there is nothing to ask.
			if (listener != null) {
				listener.onAllGranted();
			}
		}
	}

	/**
	 * Keeps only manifest-declared entries that are also in the required list. A manifest with
	 * INTERNET and WRITE_EXTERNAL_STORAGE yields just WRITE_EXTERNAL_STORAGE, and an empty
	 * manifest yields an empty array.
	 */
	private String[] getRequiredPermissions(Context context) {
		String[] permissions = getRequestedPermissions(context);
		String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
		int len = permissions.length;
		if (len > 0) {
			// Entries are removed from a copy while the original array is iterated, so the loop
			// never walks the list it changes.
			List<String> list = new ArrayList<>(Arrays.asList(permissions));
			List<String> requiredList = new ArrayList<>(Arrays.asList(requiredPermissions));
			for (int i = 0; i < len; i++) {
				if (!requiredList.contains(permissions[i])) {
					list.remove(permissions[i]);
				}
			}
			return list.toArray(new String[0]);
		} else {
			return permissions;
		}
	}

	/**
	 * Returns an empty list if the manifest declares none or the package lookup throws.
	 */
	private String[] getRequestedPermissions(Context context) {
		String[] ps = null;
		try {
			ps = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ps == null ? new String[0] : ps;
	}

	private String[] getUngranted(Activity activity, String[] permissions) {
		List<String> list = new ArrayList<>(Arrays.asList(permissions));
		for (String p : permissions) {
			boolean checked = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
			if (checked) {
				list.remove(p);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * An empty result array counts as all granted.
	 */
	protected boolean allGranted(int[] grantResults) {
		for (int r : grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	protected void checkAndRequest(Activity activity) {
		String[] permissions = getUngranted(activity, getRequiredPermissions(activity));
		// With nothing left to ask, no system dialog appears: all granted is reported and the
		// activity closes at once.
		if (permissions.length > 0) {
			ActivityCompat.requestPermissions(activity, permissions, 200);
		} else {
			if (listener != null) {
				listener.onAllGranted();
			}
			if (null != activity) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * True as soon as any one permission wants a rationale; false for an empty set.
	 */
	protected boolean shouldShowRationale(Activity activity, String... permissions) {
		for (String p : permissions) {
			boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
			if (rationale) {
				return true;
			}
		}
		return false;
	}

	protected void showDeniedDialog(final Activity activity, List<String> deniedList, final PermissionListener callback) {
		final Dialog dialog = new Dialog(activity, ResUtils.getStyleId(activity, "Theme.NormalDialogStyle"));

		View view = View.inflate(activity, ResUtils.getLayoutId(activity, "dialog_permission"), null);
		TextView tvCancel = (TextView) view.findViewById(ResUtils.getIdId(activity, "permission_cancel"));
		TextView tvConfirm = (TextView) view.findViewById(ResUtils.getIdId(activity, "permission_confirm"));
		LinearLayout permissonLayout = (LinearLayout) view.findViewById(ResUtils.getIdId(activity, "permission_dialog"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = dialog.getWindow();
		// 获取屏幕尺寸
		Display display = activity.getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog width is 40% of the screen width in landscape and 80% otherwise, e.g. a 1920
		// px landscape width gives 768 px.
		switch (activity.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				lp.width = (int) (display.getWidth() * 0.4); // 宽度
				break;
			default:
				lp.width = (int) (display.getWidth() * 0.8); // 宽度
				break;
		}

		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;
		lp.dimAmount = 0.3f;
		dialogWindow.setAttributes(lp);

		dialog.show();

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCancel();
				}
				dialog.dismiss();
				activity.finish();
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the dialog is dismissed and the activity stays open, so onRestart re-runs
				// the check when the user returns from settings.
				dialog.dismiss();
				openAppSettings(activity);
			}
		});

		// The back key works like the cancel button: the key is consumed, onCancel fires and the
		// activity finishes; touching outside does nothing.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (callback != null) {
						callback.onCancel();
					}
					dialog.dismiss();
					activity.finish();
					return true;
				}
				return false;
			}
		});
	}

	private void openAppSettings(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NO_HISTORY keeps the settings screen out of the back stack once the user leaves it, and
		// EXCLUDE_FROM_RECENTS hides it from the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
	}
}
