/*
 * Maps a raw string reply onto a `StringCallback`. Only the exact text "success" counts as
 * success, and anything else is reported as a failure message.
 */
package app.callback;

import app.callback2.StringCallback;

/**
 * 密码找回回调
 */
public class PasswordRecoverCallback implements PayCallback<String> {

	private StringCallback callback;
	
	public PasswordRecoverCallback(StringCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onFailure(int code, String message) {
		callback.onFailure(message);	
	}

	@Override
	public void onSuccess(String result) {
		if(result.equals("success")) {
			callback.onSuccess("密码找回成功，您的密码将通过短信形式发送到该绑定号码,请注意查收。");
		} else {
			// Any other reply, including a difference in case, goes through `onFailure` with code
			// 0, which passes on only the message.
			onFailure(0, "密码找回失败，您所输入的号码尚未绑定任何账号，请输入正确的号码。");
		}
	}
}
