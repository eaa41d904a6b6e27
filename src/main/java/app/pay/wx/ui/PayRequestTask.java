/*
 * Runs on a thread started by WechatParamsLoader. It requests VOUCHER_GET for the activity's
 * tradeNo, parses payInfo while still off the UI thread, and then moves to the UI thread to act on
 * the result.
 */
package app.pay.wx.ui;

import app.pay.constant.service.FunctionCode;
import app.pay.constant.status.HandleType;
import app.pay.result.PayResponse;
import app.pay.wx.presenter.WxPayPresenter;

import java.util.HashMap;

/**
 * 在后台向插件服务器取本交易的微信支付参数 (VOUCHER_GET); 取不到时为 RequestFailureTask,
 * 取到后等微信就绪 (WechatInstallTask, WechatCheckTask)。页面已结束时丢掉应答。
 */
final class PayRequestTask implements Runnable {
    final WechatParamsLoader loader;

    PayRequestTask(WechatParamsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        final WxPayActivity screen = loader.activity;
        PayResponse response = screen.presenter.model.request(FunctionCode.VOUCHER_GET, screen.tradeNo);
        // A failed request skips parsing and leaves params null, which the UI step below treats as
        // failure.
        final HashMap params = response.handleType == HandleType.HANDLE_SUCCESS
                ? WxPayPresenter.parseWechatParams((String) response.data.get("payInfo")) : null;
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page may have closed while the request was running. In that case the answer
                // is dropped and no WeChat threads start.
                if (screen.destroyed) {
                    return;
                }
                if (params == null) {
                    // RequestFailureTask receives this task, and through its loader the activity.
                    new RequestFailureTask(PayRequestTask.this).run();
                    return;
                }
                // Set before the two threads start, so both threads see the parameters because
                // Thread.start publishes earlier writes.
                screen.wechatParams = params;
                new Thread(new WechatInstallTask(screen)).start();
                new Thread(new WechatCheckTask(screen)).start();
            }
        });
    }
}
