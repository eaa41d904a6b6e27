/*
 * Writes debug logs under a given tag, formatting only when arguments are passed, and writes
 * errors under one fixed tag.
 */
package c.l.a.a.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void error(String msg) {
        Log.e("GDTAction", msg);
    }
}
