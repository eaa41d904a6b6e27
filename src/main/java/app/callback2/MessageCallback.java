/*
 * Delivers a parsed FBMessage, or an error code and message.
 */
package app.callback2;

import app.model.FBMessage;

public interface MessageCallback {

    public void onMessage(FBMessage message);

    public void onError(int errorCode, String errorMsg);
}
