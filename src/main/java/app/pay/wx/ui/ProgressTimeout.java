/*
 * Runs on the UI thread when loading times out. It reports error PE002 with its standard message,
 * releases the activity's resources and then the PayManager, and finishes the activity.
 */
package app.pay.wx.ui;

import app.pay.constant.status.PayErrorCode;
import app.pay.manager.core.PayManager;
import app.pay.manager.ui.PayUiManager;

final class ProgressTimeout implements Runnable {

    final ProgressTask task;

    ProgressTimeout(ProgressTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        PayUiManager.getInstance().onPayError(PayErrorCode.PE002.name(), PayErrorCode.PE002.getErrorMsg());
        this.task.loader.activity.releaseResources();
        PayManager.getInstance().release();
        this.task.loader.activity.finish();
    }
}
