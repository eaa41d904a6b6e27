package com.lanvorio.sdk.payment.state;

/**
 * 支付状态监听
 *
 */
public interface PayStateListener {

	/**
	 * 切换状态
	 * <p>
	 * 
	 * @param state
	 *            要切换的状态
	 */
	void onStateChanged(int state);

	/**
	 * 关闭弹出框
	 */
	void close();
}
