/*
 * Passes unread-count replies to an AuthCallback: a failure goes to onError and a result goes to
 * onAuthSuccess.
 */
package app.callback;

import app.callback2.AuthCallback;
import app.model.QuestionResult;

public class NewsCountCallback implements PayCallback<QuestionResult> {

	private AuthCallback callback;
	
	public NewsCountCallback(AuthCallback callback) {
		this.callback = callback;	
	}
	
	@Override
	public void onFailure(int code, String message) {
		callback.onError(code, message);

	}
	@Override
	public void onSuccess(QuestionResult datamodel) {
		// A null result is dropped, so neither callback method runs. AccountController.request
		// never passes null here.
		if (datamodel != null ) {
			callback.onAuthSuccess(datamodel);
		}
	}

}
