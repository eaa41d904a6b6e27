/*
 * Maps an order-query trade state to the owning ThirdActivity's callback: SUCCESS reports success,
 * every other state finishes the activity with a failure code, and each result then clears
 * closeOnResume.
 */
package com.lanvorio.sdk;

import base.pay.wechat.order.query.OrderQuery;

final class PayResultListener implements OrderQuery.ResultCallback {
	final ThirdActivity activity;

	PayResultListener(ThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String tradeState) {
		if ("SUCCESS".equalsIgnoreCase(tradeState)) {
			activity.payCallback.onSuccess();
		} else if ("NOTPAY".equalsIgnoreCase(tradeState)) {
			activity.finishWithCode("1012");
		} else {
			if ("CLOSED".equalsIgnoreCase(tradeState)) {
				activity.finishWithCode("1014");
			} else {
				// PAYERROR 及其它状态
				activity.finishWithCode("1013");
			}
		}
		activity.closeOnResume = false;
	}
}
