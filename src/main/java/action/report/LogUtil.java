/*
 * Sends SDK messages to logcat under one fixed tag at four levels. String.valueOf turns a null
 * message into the text "null", so Log never receives null.
 */
package action.report;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BaiduAction";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
