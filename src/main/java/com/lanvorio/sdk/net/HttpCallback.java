package com.lanvorio.sdk.net;

/**
 * HTTP请求回调
 */
public interface HttpCallback {

	/**
	 * 访问成功调用的方法
	 * <p>
	 * 
	 * @param result
	 *            成功请求返回的结果
	 */
	public void onSuccess(Object result);

	/**
	 * 访问失败调用的方法
	 * <p>
	 * 
	 * @param e
	 *            异常
	 */
	public void onError(Exception e);


}
