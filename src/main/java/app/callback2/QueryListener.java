/*
 * AccountController.queryPrize reports prize lookups through this interface, wrapped in a
 * QueryCallback.
 */
package app.callback2;

import app.model.PrizeInfo;

/**
 * Delivers a parsed PrizeInfo, or an error code with a message.
 */
public interface QueryListener {

    public void onSuccess(PrizeInfo prize);

    public void onFailure(int errorCode, String errorMsg);
}
