/*
 * Tells whether a package is installed by asking the package manager for its info; a missing
 * package gives false instead of an exception.
 */
package com.lanvorio.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * 判断指定包名的应用是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
