/*
 * Checks other apps on the device by package name. An app counts as installed when the package
 * manager resolves it, and as running when some listed process name equals the package name
 * exactly.
 */
package com.bramelio.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 设备上其他应用的情况。
 */
public final class AppUtils {

    /** 是否装有该应用 */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not found is the normal answer for an app that is not installed, so it is returned
            // as false rather than passed on.
            return false;
        }
    }

    /** 该应用是否有进程在运行 */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches whole process names only, so processes named like package:suffix do not
                // count.
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
