/*
 * Stand-in, not the real thing: the Kuaishou (快手) ad-attribution SDK's core. The real one reports
 * start, payment amounts and its release to Kuaishou's servers; this one logs them with the app id.
 */
package pay.core;

import android.util.Log;

public class PayController {
    private static final String TAG = "KuaishouReporter";
    private static final PayController instance = new PayController();
    public boolean started;

    public static PayController getInstance() {
        return instance;
    }

    public static void start() {
        instance.started = true;
        Log.i(TAG, "start appId=" + PayConfig.request.appId + " channel=" + PayConfig.request.payChannel);
    }

    public void setAmount(double amount) {
        Log.i(TAG, "pay amount=" + amount + " started=" + started);
    }

    public void release() {
        Log.i(TAG, "release started=" + started);
    }
}
