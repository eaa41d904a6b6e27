/*
 * Each public method fixes one respCode and passes into notifyResult.
 */
package app.pay.manager.ui;

import app.pay.manager.core.PayManager;
import app.pay.result.PayResponse;

/**
 * 把支付的结局作为支付结果 (respCode 00 成功, 01 失败, 02 取消, 03 未知) 经本次支付的 presenter 交给商户。
 */
public final class PayUiManager {
    private static final PayUiManager instance = new PayUiManager();

    public static PayUiManager getInstance() {
        return instance;
    }

    public void onPaySuccess() {
        notifyResult("00", null, null);
    }

    public void onPayFailed(String errorMessage) {
        notifyResult("01", null, errorMessage);
    }

    public void onPayCancel() {
        notifyResult("02", null, null);
    }

    public void onPayError(String errorCode, String errorMessage) {
        notifyResult("03", errorCode, errorMessage);
    }

    /**
     * Builds a new PayResponse with handleType and data left null. It reads PayManager's presenter
     * at call time, so it needs a pay in progress: pay sets that field and release clears it.
     */
    private void notifyResult(String respCode, String errorCode, String errorMessage) {
        PayResponse result = new PayResponse();
        result.respCode = respCode;
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
        PayManager.getInstance().presenter.notifyResult(result);
    }
}
