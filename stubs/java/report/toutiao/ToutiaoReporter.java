/*
 * Stand-in, not the real thing: the Toutiao (今日头条 / Ocean Engine) conversion SDK. The real one
 * sends each event to Toutiao's servers; this one only logs the events it is handed.
 */
package report.toutiao;

import android.util.Log;

public class ToutiaoReporter {
    private static final String TAG = "ToutiaoReporter";

    public static void reportRegister(String method, boolean success) {
        Log.i(TAG, "register method=" + method + " success=" + success);
    }

    public static void reportLogin(String method, boolean success) {
        Log.i(TAG, "login method=" + method + " success=" + success);
    }

    public static void reportPurchase(String type, String name, String id, int num, String channel, String currency,
            boolean success, int amount) {
        Log.i(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
