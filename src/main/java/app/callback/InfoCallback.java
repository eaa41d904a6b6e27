/*
 * Adapts a `PayCallback` of `FBMessage` to a `MessageCallback`, and caches each non-null message
 * in the `AccountController` singleton.
 */
package app.callback;

import app.callback2.MessageCallback;
import app.config.AccountController;
import app.model.FBMessage;

public class InfoCallback implements PayCallback<FBMessage>{

	private MessageCallback callback;
	
	public InfoCallback(MessageCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onFailure(int code, String message) {
		callback.onError(code, message);
	}

	@Override
	public void onSuccess(FBMessage message) {
		// A null message is dropped: the listener is not called and no update is notified. The
		// field is set before either call, so it already holds the new message when they run.
		if (message != null ) {
			AccountController.getInstance().fbMessage = message;
			callback.onMessage(message);
			AccountController.getInstance().notifyMessageUpdated();
		}
	}
}
