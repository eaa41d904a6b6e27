/*
 * Same shape as AccountCallback: a LoginResult, or an error code and message.
 */
package app.callback2;

import app.model.LoginResult;

public interface RequestCallback {

    public void onSuccess(LoginResult userInfo);

    public void onError(int errorCode,String errorMsg);
}
