package app.callback2;

import app.model.UserInfo2;

/**
 * Same shape as RequestCallback: user info, or an error code and message.
 */
public interface AccountCallback {

    public void onSuccess(UserInfo2 userInfo);

    public void onError(int errorCode,String errorMsg);
}
