/*
 * Turns the result of the WeChat trade query into UI callbacks for the owning WxPayActivity. Every
 * path dismisses the progress display and reports one outcome to PayUiManager. It then releases
 * the activity's resources and the PayManager and finishes the activity, in that order.
 */
package app.pay.wx.ui;

import app.pay.constant.status.PayErrorCode;
import app.pay.log.PayLogger;
import app.pay.manager.core.PayManager;
import app.pay.manager.ui.PayUiManager;
import app.pay.response.ResponseHandler;
import app.pay.result.PayResponse;

final class WxPayResponseHandler extends ResponseHandler {
    final WxPayActivity owner;

    WxPayResponseHandler(WxPayActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(PayResponse response) {
        owner.dismissProgress();
        // Passes through the response's own error code and message, whereas a timeout always
        // reports PE002.
        PayUiManager.getInstance().onPayError(response.errorCode, response.errorMessage);
        owner.releaseResources();
        PayManager.getInstance().release();
        owner.finish();
    }

    @Override
    public final void onTimeout(PayResponse response) {
        PayLogger.info("查询超时");
        owner.dismissProgress();
        PayUiManager.getInstance().onPayError(PayErrorCode.PE002.name(), "微信交易查询超时");
        owner.releaseResources();
        PayManager.getInstance().release();
        owner.finish();
    }

    @Override
    public final void onSuccess(PayResponse response) {
        PayLogger.info("handleSuccess");
        // A001 reports success, and A003 or A004 report cancel. Any other value, including a
        // missing key that reads as null, reports failure.
        String tradeStatus = (String) response.data.get("tradeStatus");
        if ("A001".equals(tradeStatus)) {
            owner.dismissProgress();
            PayUiManager.getInstance().onPaySuccess();
        } else if ("A003".equals(tradeStatus) || "A004".equals(tradeStatus)) {
            owner.dismissProgress();
            PayUiManager.getInstance().onPayCancel();
        } else {
            owner.dismissProgress();
            PayUiManager.getInstance().onPayFailed("查询失败");
        }
        // The shared teardown runs after whichever status branch was taken.
        owner.releaseResources();
        PayManager.getInstance().release();
        owner.finish();
    }
}
