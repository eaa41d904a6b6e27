/*
 * Timer task that checks whether the WeChat loading progress bar has reached 100. It posts a
 * ProgressSampler to record a sample into the shared list, then reads the first entry. Below 100,
 * it schedules a timeout report on the UI thread. Below 100 and at exactly 100, it cancels and
 * purges the activity's progressTimer.
 */
package app.pay.wx.ui;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 异步操作 进度条任务
 */
final class ProgressTask extends TimerTask {

    final WechatParamsLoader loader;

    private final ArrayList progressValues;

    ProgressTask(WechatParamsLoader loader, ArrayList values) {
        this.loader = loader;
        this.progressValues = values;
    }

    @Override
    public final void run() {
        this.loader.activity.progressBar.post(new ProgressSampler(this, this.progressValues));
        // Only index 0 is read, so later samples never affect the decision. With an empty list,
        // get(0) throws IndexOutOfBoundsException.
        int progress = ((Integer)this.progressValues.get(0)).intValue();
        if (progress < 100) {
            this.loader.activity.runOnUiThread(new ProgressTimeout(this));
            if (this.loader.activity.progressTimer != null) {
                this.loader.activity.progressTimer.cancel();
                this.loader.activity.progressTimer.purge();
            }
        }

        // Exactly 100 only stops the timer. A value above 100 neither reports a timeout nor
        // cancels the timer.
        if (progress == 100 && this.loader.activity.progressTimer != null) {
            this.loader.activity.progressTimer.cancel();
            this.loader.activity.progressTimer.purge();
        }
    }
}
