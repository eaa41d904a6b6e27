package app.callback2;

import app.model.UserInfo2;

/**
 * User info on success; otherwise an error code with a message.
 */
public interface RequestCallback {

    public void onSuccess(UserInfo2 userInfo);

    public void onError(int errorCode,String errorMsg);
}
