/*
 * Runnable that performs one payment on its own thread, holding the request data captured by
 * PaySdk.pay.
 */
package com.lanvorio.sdk;

import android.content.Context;
import android.os.Looper;

import com.lanvorio.sdk.pay.PayManager;

import java.util.Map;

final class PayTask implements Runnable {
	private final Context context;
	private final Map params;
	private final PayCallback callback;
	private final boolean showLoading;

	PayTask(PaySdk paySdk, Context context, Map map, PayCallback callback, boolean showLoading) {
		this.context = context;
		this.params = map;
		this.callback = callback;
		this.showLoading = showLoading;
	}

	@Override
	public final void run() {
		// Prepares a Looper for this worker thread; loop() afterwards keeps the thread serving its
		// message queue until the looper quits.
		Looper.prepare();
		PayManager.getInstance().pay(context, params, callback, "1000200010000000", showLoading);
		Looper.loop();
	}
}
