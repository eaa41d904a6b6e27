/*
 * Reports an account request's outcome: a LoginResult, or an error code and message.
 */
package app.callback2;

import app.model.LoginResult;

public interface AccountCallback {

    public void onSuccess(LoginResult userInfo);

    public void onError(int errorCode,String errorMsg);
}
