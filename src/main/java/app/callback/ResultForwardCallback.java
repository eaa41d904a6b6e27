/*
 * Forwards a BalanceResponse to GenericCallback.onSuccess and failures to onError.
 */
package app.callback;

import app.callback2.GenericCallback;
import app.model.BalanceResponse;

public class ResultForwardCallback implements PayCallback<BalanceResponse> {

	private GenericCallback service;

	public ResultForwardCallback(GenericCallback service) {
		this.service = service;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		service.onError(errorCode, message);
	}

	@Override
	public void onSuccess(BalanceResponse result) {
		// A null response is dropped: the service gets neither a success nor an error.
		if (result != null)
			service.onSuccess(result);
	}

}
