/*
 * Both methods log under one tag, PayPlugin, so the plugin's lines can be filtered together.
 */
package app.pay.log;

import android.util.Log;

/**
 * 插件的日志。
 */
public final class PayLogger {
    private static final String TAG = "PayPlugin";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
