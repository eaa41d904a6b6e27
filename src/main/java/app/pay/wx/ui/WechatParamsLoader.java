/*
 * Starts the parameter step of the WeChat page. A single-shot timer bounds how long the step may
 * take, while PayRequestTask fetches the parameters on its own thread.
 */
package app.pay.wx.ui;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 微信支付页取支付参数这一步: 开始计时 (到时 ProgressTask 按进度判断是否超时),
 * 在后台取参数 (PayRequestTask)。
 */
final class WechatParamsLoader {
    final WxPayActivity activity;

    WechatParamsLoader(WxPayActivity activity) {
        this.activity = activity;
    }

    void start() {
        ArrayList values = new ArrayList();
        // values is shared between ProgressSampler and ProgressTask, so the task can compare the
        // samples when the timer fires.
        ProgressTask task = new ProgressTask(this, values);
        // 先取开始时的进度, 到时 ProgressTask 读的是这一次
        new ProgressSampler(task, values).run();
        // Stored on the activity, so openWechat and releaseResources can cancel the timer once
        // WeChat opens or the page closes.
        activity.progressTimer = new Timer();
        activity.progressTimer.schedule(task, WxPayActivity.progressTimeout);
        // The timer is scheduled before the request thread starts, so the time the request takes
        // counts toward progressTimeout.
        new Thread(new PayRequestTask(this)).start();
    }
}
