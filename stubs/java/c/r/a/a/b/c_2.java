/*
 * Stand-in, not the real thing: the launcher of the WeChat H5 pay library (its page
 * com.zwxpay.android.h5_library.WebViewActivity), called under its obfuscated name. It opens no
 * page and pays nothing: it keeps the URL it is asked to open, for a run to read.
 */
package c.r.a.a.b;

import android.content.Context;

public class c_2 {
    /** The last URL a pay page was asked to open. */
    public static String openedUrl;

    public c_2(Context context, Boolean fullScreen) {
    }

    public void j(String url) {
        openedUrl = url;
    }
}
