/*
 * Runs onThrottledClick only when more than 1000 ms have passed since the last accepted click.
 */
package app.floating;

import android.view.View;

import java.util.Calendar;

public abstract class ClickThrottleListener implements View.OnClickListener {
    private long lastClickTime = 0L;

    public ClickThrottleListener() {
    }

    public abstract void onThrottledClick(View view);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if(currentTime - this.lastClickTime > 1000L) {
            // Only accepted clicks reset the timestamp, so rapid tapping cannot keep extending the
            // wait.
            this.lastClickTime = currentTime;
            this.onThrottledClick(v);
        }

    }
}
