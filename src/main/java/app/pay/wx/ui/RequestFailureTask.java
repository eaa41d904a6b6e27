/*
 * Teardown for a failed WeChat payment link request. It reports PE002 with a request-failure
 * message, releases the activity's and the PayManager's resources, and finishes the activity
 * reached through the task's loader.
 */
package app.pay.wx.ui;

import app.pay.constant.status.PayErrorCode;
import app.pay.manager.core.PayManager;
import app.pay.manager.ui.PayUiManager;

final class RequestFailureTask implements Runnable {

    final PayRequestTask task;

    RequestFailureTask(PayRequestTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        PayUiManager.getInstance().onPayError(PayErrorCode.PE002.name(), "微信支付链接请求失败");
        this.task.loader.activity.releaseResources();
        PayManager.getInstance().release();
        this.task.loader.activity.finish();
    }
}
