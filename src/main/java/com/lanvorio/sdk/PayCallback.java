package com.lanvorio.sdk;

/**
 * SDK支付回调接口，结果分别通过{@link #onSuccess()}和{@link #onFailure(String)}传递
 */
public interface PayCallback {
	/**
	 * 支付成功
	 */
	void onSuccess();

	/**
	 * 支付失败
	 * @param errorCode 错误码
	 */
	void onFailure(String errorCode);
}
