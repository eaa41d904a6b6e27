/*
 * Adapts PayStateListener events to PayManager: each event posts message 2 to its handler, then
 * either reruns payStep for the new type or fails the callback with 1001.
 */
package com.lanvorio.sdk.pay;

import com.lanvorio.sdk.payment.state.PayStateListener;

final class PayStateForwarder implements PayStateListener {
	final PayManager manager;

	PayStateForwarder(PayManager payManager) {
		this.manager = payManager;
	}

	@Override
	public final void onStateChanged(int payType) {
		this.manager.handler.sendEmptyMessage(2);
		this.manager.payStep(payType);
	}

	@Override
	public final void close() {
		this.manager.handler.sendEmptyMessage(2);
		this.manager.callback.onFailure("1001");
	}
}
