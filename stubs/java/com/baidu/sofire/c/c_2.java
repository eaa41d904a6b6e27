/*
 * Stand-in, not the real thing: the Baidu security SDK's device-id (zid) call. The real one gets the
 * zid from Baidu's servers; there is none here, so no zid is given.
 */
package com.baidu.sofire.c;

import android.content.Context;

public class c_2 {
    public static String a(Context context, String a, int b, String c) {
        return null;
    }
}
