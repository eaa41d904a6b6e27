/*
 * Delivers an IdentifyCode, and separately a uid with an availability string.
 */
package app.callback2;

import app.model.IdentifyCode;

public interface BindCallback {

    public void onIdentify(IdentifyCode idcode);

    public void onBindSuccess(String uid, String available);
}
