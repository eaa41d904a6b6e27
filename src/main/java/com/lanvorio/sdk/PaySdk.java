/*
 * Public entry point: a lazily created singleton whose pay method validates the request, then runs
 * the payment on a fresh thread so the caller's thread is not blocked.
 */
package com.lanvorio.sdk;

import android.content.Context;

import com.lanvorio.sdk.device.PaymentValidator;
import com.lanvorio.sdk.payment.PaymentException;

import java.util.Map;

/**
 * 计费SDK
 */
public final class PaySdk {
	private static PaySdk instance;

	private PaySdk() {
	}

	/**
	 * 获取计费SDK实例。
	 * @return SDK实例
	 */
	public static PaySdk getInstance() {
		// Locking before the null check keeps two threads from each creating an instance.
		synchronized (PaySdk.class) {
			if (instance == null) {
				instance = new PaySdk();
			}
		}
		return instance;
	}

	/**
	 * 校验支付参数后在新线程中拉起支付，参数不合格时回调失败码1000
	 * @param context 进行计费的Context
	 * @param map 支付参数
	 * @param payCallback {@link PayCallback}用于接收支付结果
	 * @param showLoading 为true时拉起支付前先向处理器发送开始消息
	 */
	public final void pay(Context context, Map map, PayCallback payCallback, boolean showLoading) {
		try {
			PaymentValidator.getInstance().validateRequest(context, map);
			Thread thread = new Thread(new PayTask(this, context, map, payCallback, showLoading));
			thread.start();
			return;
		} catch (PaymentException e) {
			e.printStackTrace();
			// Validation failures are reported synchronously on the caller's thread, before any
			// thread is started.
			payCallback.onFailure("1000");
			return;
		}
	}
}
