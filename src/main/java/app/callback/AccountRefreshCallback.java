/*
 * Adapts one server reply to PayResultHandler. A parsed PayFloat goes to onSignResult, and a
 * failure goes to showError with its code and message unchanged.
 */
package app.callback;

import app.callback2.PayResultHandler;
import app.model.PayFloat;

public class AccountRefreshCallback implements PayCallback<PayFloat> {
	private PayResultHandler callback;

    public AccountRefreshCallback(PayResultHandler callback) {
        this.callback = callback;
	}

    @Override
    public void onFailure(int code, String message) {
        callback.showError(code, message);
	}

    @Override
    public void onSuccess(PayFloat datamodel) {
        callback.onSignResult(datamodel);
	}
}
