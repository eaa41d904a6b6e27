/*
 * Main-thread handler for WxPayActivity messages. A what of 0 opens WeChat, and a what of 1
 * dismisses the progress display and reports error PE007. Any other code is ignored.
 */
package app.pay.wx.ui;

import android.os.Handler;
import android.os.Message;
import app.pay.constant.status.PayErrorCode;
import app.pay.manager.ui.PayUiManager;

final class WxUiHandler extends Handler {
    final WxPayActivity owner;

    WxUiHandler(WxPayActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            this.owner.openWechat();
        }

        // Reports PE007 but, unlike the other error paths, neither releases resources nor finishes
        // the activity.
        if (msg.what == 1) {
            owner.dismissProgress();
            PayUiManager.getInstance().onPayError(PayErrorCode.PE007.name(), PayErrorCode.PE007.getErrorMsg());
        }

    }
}
