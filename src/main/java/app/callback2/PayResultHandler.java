/*
 * Applies a PayFloat reply to the locally stored account, then continues the controller's flow
 * with the Intent and Activity captured at construction. onSignResult casts the untyped result and
 * writes its fields to AccountDao under the account name of AccountController's current user. It
 * then copies mzAccount onto the controller and calls proceed. A null result instead reaches
 * showError, which logs and shows a short toast with code 4001.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;
import app.config.AccountController;
import app.db.AccountDao;
import app.model.PayFloat;
import app.sdk.utils.DebugLog;
import app.sdk.utils.StringUtils;

public class PayResultHandler {

    private Intent intent;
    private Activity activity;

    public PayResultHandler(final Activity activity, Intent intent) {
        this.intent = intent;
        this.activity = activity;
    }

    public void showError(int errorCode, String desc) {
        DebugLog.logInfo("LINILQTEST", "访问网络成功但是返回信息有异常出错！" + "错误代码：" + errorCode
                + ",信息：" + desc);
        Toast.makeText(activity, "出错！错误代码：" + errorCode + ",信息：" + desc,
                Toast.LENGTH_SHORT).show();
    }

    public void onSignResult(Object result) {
        AccountController model = AccountController.getInstance();
        if (result != null) {
            PayFloat payFloat = (PayFloat) result;
            AccountDao db = new AccountDao(activity);
            // A sign of "error" returns before any database write, so the stored account stays as
            // it was.
            if (payFloat.getSign().equals("error")) {
                model.showMessage("签名失败");
                return;
            }

            // Empty phone or name values are skipped, so the stored values stay unchanged.
            if (!StringUtils.isEmpty(payFloat.getBindPhone())) {
                db.updateBindPhone(model.currentUser.getAccountName(), payFloat.getBindPhone());
            }

            if (!StringUtils.isEmpty(payFloat.getUpdateName())) {
                db.updateUserName(model.currentUser.getAccountName(), payFloat.getUpdateName());
            }

            db.updateBindState(model.currentUser.getAccountName(), payFloat.getBindState());
            db.updateVipLevel(model.currentUser.getAccountName(), payFloat.getVipLevel());
            db.updateIsAuto(model.currentUser.getAccountName(), payFloat.getIsAuto());
            // Integer.valueOf throws NumberFormatException when mzAccount is empty or non-numeric,
            // and proceed is then never reached.
            model.mzAccount = Integer.valueOf(payFloat.getMzAccount());
            model.proceed(intent, activity, false);
        } else {
            showError(4001, "访问网络成功但是返回信息有异常");
        }
    }

}
