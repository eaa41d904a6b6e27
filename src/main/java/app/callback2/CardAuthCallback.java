/*
 * Delivers a SubCardInfo result, or an error code and message.
 */
package app.callback2;

import app.model.SubCardInfo;

public interface CardAuthCallback {

    public void onAuthResult(SubCardInfo subCardInfo);

    public void onError(int errorCode, String errorMsg);
}
