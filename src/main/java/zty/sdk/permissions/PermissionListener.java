/*
 * Callbacks through which the permission flow reports its outcome to the caller.
 */
package zty.sdk.permissions;

import java.util.List;

public interface PermissionListener {
	void onResult(int requestCode, List<String> deniedList);

	void onRationale(int requestCode);

	void onAllGranted();

	void onCancel();
}
