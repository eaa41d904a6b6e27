/*
 * Runnable posted to the progress bar's thread that appends the bar's current progress, as an
 * Integer, to the list it shares with ProgressTask.
 */
package app.pay.wx.ui;

import java.util.ArrayList;

final class ProgressSampler implements Runnable {

    final ProgressTask task;
    private final ArrayList values;

    ProgressSampler(ProgressTask task, ArrayList values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public final void run() {
        this.values.add(Integer.valueOf(this.task.loader.activity.progressBar.getProgress()));
    }
}
