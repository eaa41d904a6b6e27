/*
 * Delivers an app.callback.CardInfo, not app.model.CardInfo, or a result code and message.
 */
package app.callback2;

import app.callback.CardInfo;

public interface PayStatusCallback {

    public void onPayStatus(CardInfo cardInfo);

    public void onError(int resultCode, String message);

}
