/*
 * Applies a real-name status response to the AccountController flags (needsRealName, locked,
 * addDateEnabled, addDate) and then passes it to onPayStatus. Failures and null responses go to
 * onError.
 */
package app.callback;

import android.app.Activity;
import app.callback2.PayStatusCallback;
import app.config.AccountController;
import app.model.IdentifyCode;
import app.sdk.utils.DebugLog;

public class RealNameCallback implements PayCallback<IdentifyCode> {

    private PayStatusCallback service;

    public RealNameCallback(Activity activity, PayStatusCallback service) {
        this.service = service;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        service.onError(errorCode, message);
    }

    @Override
    public void onSuccess(final IdentifyCode result) {
        // A null response is reported as a verification failure through onFailure, so the service
        // sees onError with code 0.
        if (result == null) {
            DebugLog.printString("实名认证失败");
            onFailure(0, "实名认证失败");
            return;
        }

        System.out.println(AccountController.getInstance().locked);

        // && binds tighter than ||, so "beginCollectData" alone is enough, while "-1" also needs
        // code "yes". For example, result "-1" with code "no" leaves needsRealName false.
        if (result.getResult().equals("beginCollectData") || result.getResult().equals("-1") && result.getCode().equals("yes")) {
            AccountController.getInstance().needsRealName = true;
        } else {
            AccountController.getInstance().needsRealName = false;
        }

        // Codes other than "yes" or "no" leave locked unchanged. The same holds for addTime
        // outside "0" or "1".
        if (result.getCode().equals("yes")) {
            AccountController.getInstance().locked = true;
        } else if (result.getCode().equals("no")) {
            AccountController.getInstance().locked = false;
        }

        if (result.getAddTime().equals("0")) {
            AccountController.getInstance().addDateEnabled = false;
        } else if (result.getAddTime().equals("1")) {
            AccountController.getInstance().addDateEnabled = true;
            AccountController.getInstance().addDate = result.getAddDate();
        }

        // The service is called only after all flags are updated, so it reads the new state.
        service.onPayStatus(result);
    }
}
