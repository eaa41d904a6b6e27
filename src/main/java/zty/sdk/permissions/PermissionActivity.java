/*
 * Activity with no transition animation that hosts the runtime permission request. On create and
 * on every restart it asks PermissionManager to request the required permissions that are still
 * ungranted. It then turns the system's answer into calls on the manager's listener. Denials under
 * request code 200 open the manager's denied dialog and keep the activity open; other outcomes
 * finish it.
 */
package zty.sdk.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.sdk.utils.ResUtils;

public class PermissionActivity extends Activity {
	private PermissionListener listener;

	@Override
	public void finish() {
		super.finish();
		// Zero animations make the activity disappear without a visible transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("devuser", "onCreate() mPermissionListener: " + (listener == null));
		setContentView(ResUtils.getLayoutId(this, "activity_permission"));
		overridePendingTransition(0, 0);
		PermissionManager.getInstance().checkAndRequest(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("PermissionActivity", "onDestroy()*********");
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		List<String> deniedPermissionList;
		// The listener is read from the singleton when the result arrives, so whichever listener
		// is set at that moment receives the callbacks.
		listener = PermissionManager.getInstance().getListener();
		if (!PermissionManager.getInstance().allGranted(grantResults)) {
			// This branch only adds an onRationale call; both branches then report the denied list
			// in the same way.
			if (PermissionManager.getInstance().shouldShowRationale(PermissionActivity.this, permissions)) {
				if (listener != null) {
					listener.onRationale(requestCode);
				}
				deniedPermissionList = new ArrayList<>();
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						deniedPermissionList.add(permissions[i]);
					}
				}
				if (listener != null) {
					listener.onResult(requestCode, deniedPermissionList);
					// 200 is the code checkAndRequest uses, so its denials lead to the settings
					// dialog instead of finishing.
					if (requestCode == 200) {
						PermissionManager.getInstance().showDeniedDialog(this, deniedPermissionList, listener);
					} else {
						this.finish();
					}
				} else {
					this.finish();
				}
			} else {
				// On a length mismatch the activity stays open and no callback fires.
				if (permissions.length != grantResults.length) {
					return;
				}
				deniedPermissionList = new ArrayList<>();
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						deniedPermissionList.add(permissions[i]);
					}
				}
				if (listener != null) {
					listener.onResult(requestCode, deniedPermissionList);
					if (requestCode == 200) {
						PermissionManager.getInstance().showDeniedDialog(this, deniedPermissionList, listener);
					} else {
						this.finish();
					}
				} else {
					this.finish();
				}
			}
		} else {
			if (listener != null) {
				listener.onAllGranted();
			}
			this.finish();
		}
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the settings screen restarts the activity, which re-checks and either
		// asks again or reports all granted and finishes.
		PermissionManager.getInstance().checkAndRequest(this);
	}
}
