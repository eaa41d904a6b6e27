/*
 * Accepts a login response only when its result equals 1. It stores the response as
 * AccountController.userInfo, notifies the service, and then calls onUserInfoLoaded.
 */
package app.callback;

import app.callback2.RequestCallback;
import app.config.AccountController;
import app.model.LoginResult;

public class SessionCallback implements PayCallback<LoginResult> {

	private RequestCallback service;

	public SessionCallback(RequestCallback service) {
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
			AccountController.getInstance().onUserInfoLoaded();
		} else {
			// Other results are reported with the result value as the error code.
			service.onError(result.getResult(), result.getMessage());
		}
	}

}
