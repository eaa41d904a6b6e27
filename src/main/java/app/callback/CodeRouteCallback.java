/*
 * Routes an identify-code response: result "000" goes to onIdentifyResult, while any other result
 * and every transport failure go to onBindResult.
 */
package app.callback;

import app.callback2.SignCallback;
import app.model.IdentifyCode;

public class CodeRouteCallback implements PayCallback<IdentifyCode> {

	private SignCallback service;

	public CodeRouteCallback(SignCallback service) {
		this.service = service;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		// The numeric code is turned into a string so it matches the server codes that onSuccess
		// sends.
		service.onBindResult(errorCode+"", message);
	}

	@Override
	public void onSuccess(IdentifyCode result) {
		if (result.getResult().equals("000")) {
			service.onIdentifyResult(result);
		} else {
			service.onBindResult(result.getResult(), result.getMessage());
		}
	}

}
