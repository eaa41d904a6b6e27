/*
 * AccountController.request calls exactly one of these per request, and calls onSuccess only with
 * a non-null result.
 */
package app.callback;

/**
 * 服务器请求的结果: 解析后的应答, 或错误码和信息。AccountController 在主线程调用。
 */
public interface PayCallback<T> {

	void onSuccess(T result);

	void onFailure(int code, String message);
}
