package com.lanvorio.sdk;

import base.pay.wechat.order.query.OrderQuery;

final class PayResultListener implements OrderQuery.ResultCallback {
	final ThirdActivity activity;

	PayResultListener(ThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String authResult) {
		if ("SUCCESS".equalsIgnoreCase(authResult)) {
			activity.payCallback.onSuccess();
		} else if ("NOTPAY".equalsIgnoreCase(authResult)) {
			activity.finishWithCode("1012");
		} else {
			if ("CLOSED".equalsIgnoreCase(authResult)) {
				activity.finishWithCode("1014");
			} else {
				// PAYERROR 及其它状态
				activity.finishWithCode("1013");
			}
		}
		activity.closeOnResume = false;
	}
}
