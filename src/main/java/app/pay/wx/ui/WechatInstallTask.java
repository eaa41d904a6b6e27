/*
 * Background poll that waits until WeChat is installed, checking every 20 ms. Once it is
 * installed, it sends message 0 to the activity's uiHandler and exits, because wechatReady is now
 * true.
 */
package app.pay.wx.ui;

import com.bramelio.plugin.utils.AppUtils;

final class WechatInstallTask implements Runnable {
    final WxPayActivity activity;

    WechatInstallTask(WxPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 每20毫秒检查一次，直到检测成功或页面销毁
        while(!this.activity.wechatReady) {
            // Ends the poll early once the activity is destroyed, so the thread stops with the
            // page.
            if (this.activity == null || this.activity.destroyed) {
                return;
            }

            this.activity.wechatReady = AppUtils.isAppInstalled(this.activity, WxPayActivity.WECHAT);
            if (!this.activity.wechatReady) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    // An interrupt ends the poll without sending any message.
                    return;
                }
            } else {
                // Sent once, since the true flag ends the loop on the next check.
                this.activity.uiHandler.sendEmptyMessage(0);
            }
        }

    }
}
