/*
 * Delivers an ActivateResult on success, or an error code and message on failure.
 */
package app.callback2;

import app.model.ActivateResult;

public interface ActivateCallback {

    public void onSuccess(ActivateResult activateResult);

    public void onFailure(int errorCode, String errorMsg);
}
