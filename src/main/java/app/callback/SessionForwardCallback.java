/*
 * Accepts a login response whose result is 1 by storing it as AccountController.userInfo before
 * calling AccountCallback.onSuccess; no onUserInfoLoaded call follows.
 */
package app.callback;

import app.callback2.AccountCallback;
import app.config.AccountController;
import app.model.LoginResult;

public class SessionForwardCallback implements PayCallback<LoginResult> {

	private AccountCallback service;

	public SessionForwardCallback(AccountCallback service) {
		this.service = service;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		service.onError(errorCode, message);
	}

	@Override
	public void onSuccess(LoginResult result) {
		if (result.getResult() == 1) {
			AccountController.getInstance().userInfo = result;
			service.onSuccess(result);
		} else {
			// Other results reach onError with the result value as the code and the server's
			// message.
			service.onError(result.getResult(), result.getMessage());
		}
	}

}
