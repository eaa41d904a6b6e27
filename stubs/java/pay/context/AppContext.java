/*
 * Stand-in, not the real thing: the Kuaishou (快手) ad-attribution SDK's context holder, which
 * pay.request.PayHelper starts.
 */
package pay.context;

import android.content.Context;

public class AppContext {
    public static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }
}
