/*
 * Routes replies for sending and checking binding codes to a BindCallback, turning every outcome
 * into one of its two methods.
 */
package app.callback;

import app.callback2.BindCallback;
import app.model.IdentifyCode;

public class BindPhoneCallback implements PayCallback<IdentifyCode> {

	private BindCallback service;

	public BindPhoneCallback(BindCallback service) {
		this.service = service;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		// Transport failures go through onBindSuccess with the int code as a string, the same path
		// as results other than "000".
		service.onBindSuccess(errorCode+"", message);
	}

	@Override
	public void onSuccess(IdentifyCode result) {
		// Only "000" counts as identified.
		if (result.getResult().equals("000")) {
			service.onIdentify(result);
		} else {
			service.onBindSuccess(result.getResult(), result.getMessage());
		}
	}
}
