/*
 * Stand-in, not the real thing: the Alipay SDK's pay task (called under its obfuscated name),
 * without the Alipay app or server behind it. It keeps the order string it is handed and answers
 * unpaid ("6001", the payer left) unless a run's own call sets resultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    /** The answer given to every payment; a run sets "9000" to have one paid. */
    public static String resultStatus = "6001";
    /** The order string of the last payment. */
    public static String lastOrder;

    public c_2(Activity activity) {
    }

    /** payV2: pays the order and answers the result map (resultStatus, result, memo). */
    public Map<String, String> g(String orderInfo, boolean showLoading) {
        // Answers at once and ignores showLoading, while Alipay's payV2 blocks until the payer is
        // done.
        lastOrder = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return result;
    }
}
