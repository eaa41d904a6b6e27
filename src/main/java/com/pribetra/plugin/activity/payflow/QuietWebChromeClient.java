/*
 * A WebChromeClient whose progress and title callbacks only defer to the default behaviour. The
 * PayController handed to it is not stored.
 */
package com.pribetra.plugin.activity.payflow;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class QuietWebChromeClient extends WebChromeClient {

    // 宿主参数未被使用
    QuietWebChromeClient(PayController host) {
    }

    /**
	 * 进度加载
	 */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // These overrides are final and only call super, so they add no behaviour of their own.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

}
