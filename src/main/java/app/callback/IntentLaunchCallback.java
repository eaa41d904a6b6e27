/*
 * Checks an identify-code response before launching a stored Intent. It copies the real-name, lock
 * and add-date flags into AccountController. Then, depending on autoSwitch and the message, it
 * starts the intent, hands it to handleAutoSwitch, or does nothing. Failures go to
 * onAuthCheckFailed with the same intent.
 */
package app.callback;

import android.app.Activity;
import android.content.Intent;
import app.config.AccountController;
import app.model.IdentifyCode;
import app.sdk.utils.DebugLog;

public class IntentLaunchCallback implements PayCallback<IdentifyCode> {

    private Intent intent;
    private Activity activity;
    /**
     * When false, a successful non-null result always launches the intent, whatever the message.
     */
    private boolean autoSwitch = false;

    public IntentLaunchCallback(Intent intent, Activity activity, boolean autoSwitch) {
        this.intent = intent;
        this.activity = activity;
        this.autoSwitch = autoSwitch;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Also reached from onSuccess when the result is null, so both paths share one fallback.
        AccountController.getInstance().onAuthCheckFailed(intent, activity, autoSwitch);
    }

    @Override
    public void onSuccess(IdentifyCode result) {
        final AccountController account = AccountController.getInstance();
        if (result.getResult() != null) {
            // needsRealName is set on every non-null result and is true only for
            // "beginCollectData".
            if (result.getResult().equals("beginCollectData")) {
                AccountController.getInstance().needsRealName = true;
            } else {
                AccountController.getInstance().needsRealName = false;
            }

            // Codes other than "yes" or "no" leave locked unchanged. The same holds for
            // addTime values other than "0" or "1".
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

            //非自动切换或message为"0"时直接跳转
            if (!autoSwitch || result.getMessage().equals("0")) {
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            } else {
                if (result.getMessage().equals("1")) {
                    account.handleAutoSwitch(this.activity, intent);
                }
            }
            DebugLog.writeLogFile("", "访问网络成功");
        } else {
            onFailure(0,"实名认证失败");
        }
    }
}
