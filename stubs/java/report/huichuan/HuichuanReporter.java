/*
 * Stand-in, not the real thing: the Alibaba Huichuan (阿里汇川) conversion SDK. The real one sends
 * events to Huichuan's servers; this one keeps the config it was started with and logs the events.
 */
package report.huichuan;

import android.util.Log;

import c.g.b.a_2;
import c.g.b.b_2;

public class HuichuanReporter {
    private static final String TAG = "HuichuanReporter";
    public static a_2 config;

    public static void init(a_2 config) {
        HuichuanReporter.config = config;
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.channel);
    }

    public static void reportRegister(RegisterEvent event) {
        Log.i(TAG, "register success=" + event.success + " method=" + event.method);
    }

    public static void reportPurchase(b_2 event) {
        Log.i(TAG, "purchase success=" + event.success + " amount=" + event.amount + " name=" + event.name
                + " method=" + event.method + " currency=" + event.currency);
    }
}
