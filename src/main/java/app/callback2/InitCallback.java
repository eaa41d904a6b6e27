/*
 * Delivers an InitializeResult carrying the device id, or an error code and message.
 */
package app.callback2;

import app.model.InitializeResult;

public interface InitCallback {

    public void onInitialized(InitializeResult initializeResult);

    public void onError(int errorCode, String errorMsg);
}
