/*
 * Forwards activation results to an ActivateCallback. On failure it also has AccountController
 * show an activation error, unless the failure is the no-connection code.
 */
package app.callback;

import app.callback2.ActivateCallback;
import app.config.AccountController;
import app.config.SdkConfig;
import app.model.ActivateResult;

public class ActivateResultCallback implements PayCallback<ActivateResult> {
	private ActivateCallback callback;
	
	public ActivateResultCallback(ActivateCallback callback) {
		this.callback = callback;	
	}
	
	@Override
	public void onFailure(int code, String message) {
		callback.onFailure(code, message);
		// AccountController.request reports SdkConfig.retryErrorCode when no HTTP reply arrived,
		// so an offline device gets no activation toast.
		if (code != SdkConfig.retryErrorCode) {
			AccountController.getInstance().handleActivateError();
		}
	}

	@Override
	public void onSuccess(ActivateResult datamodel) {
		callback.onSuccess(datamodel);
	}

}
