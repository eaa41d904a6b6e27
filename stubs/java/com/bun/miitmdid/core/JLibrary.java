/*
 * Stand-in, not the real thing: the OAID SDK's (MSA, 移动安全联盟) loader. The real one loads the SDK's
 * native library; this one only keeps the context it was started with.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext();
    }
}
