/*
 * Discards both success and failure, so any response to a request using it is dropped.
 */
package app.callback;

import app.model.EmptyResult;

public class EmptyCallback implements PayCallback<EmptyResult> {

	@Override
	public void onFailure(int errorCode, String message) {
	}

	@Override
	public void onSuccess(EmptyResult result) {
	}

}
