/*
 * Same method shapes as BindCallback: an IdentifyCode, or a uid with an availability string.
 */
package app.callback2;

import app.model.IdentifyCode;

public interface SignCallback {
    public void onIdentifyResult(IdentifyCode idcode);
    public void onBindResult(String uid,String available);
}
