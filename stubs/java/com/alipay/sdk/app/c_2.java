/*
 * Stand-in, not the real thing: the Alipay SDK's pay task (obfuscated name as called). The real one
 * hands the signed order string to the Alipay app or its web page and returns how the payment ended.
 * This one keeps each order it is handed and returns the result a run has set; unless a run sets
 * another, that result is unpaid (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {
    public static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";
    /** What the next payments answer. */
    public static String result = UNPAID;
    /** The order strings handed over, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    public c_2(Activity activity) {
    }

    public String g(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        return result;
    }
}
