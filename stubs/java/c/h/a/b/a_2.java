/*
 * Stand-in, not the real thing: the pay plugin that the ZPay SDK hands order type 7 to, called
 * under its obfuscated name. It pays nothing and answers nothing by itself: it keeps what it is
 * handed ("tokenId,agentId,billId,30"). The real plugin answers the activity through
 * onActivityResult (result code 4128, extra "respCode").
 */
package c.h.a.b;

import android.app.Activity;

public class a_2 {
    /** The parameters of the last payment handed over. */
    public static String params;

    public static void a(Activity activity, String payParams) {
        params = payParams;
    }
}
