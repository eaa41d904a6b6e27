/*
 * Delivers an AuthToken through onResult, or an error code and message.
 */
package app.callback2;

import app.model.AuthToken;

public interface ResultCallback {

    public void onResult(AuthToken token);

    public void onError(int code,String errorMsg);
}
