/*
 * Counts started activities to tell when the app moves between foreground and background, and
 * drives the Reporter's session from that. The first start, or any start after the session
 * expired, opens a session and activates with that activity; other starts cancel a pending
 * rollover. When the count of stops not caused by configuration changes brings it to zero, the
 * reporter is told the app went to the background and a session end and restart is scheduled after
 * Reporter.SESSION_TIMEOUT.
 */
package action.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 监听APP前台后台变化的类，该类会将前台后台变化通知给Report层
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Report类的引用
     */
    private final Reporter reporter;
    /**
     * 用于标记是否是第一个Activity
     */
    private boolean firstStart;
    /**
     * 经历的Activity的个数，只在进程内部计数
     */
    private int activityCount = 0;

    /**
     * 记录由于旋屏等配置改变同时经历did stopped和did started的Activity的数量
     */
    private int changingConfigCount = 0;

    /**
     * 进程进入后台30秒后执行延迟任务时使用
     */
    private Handler handler;


    public ActivityLifecycleTracker(Reporter reporter) {
        this.reporter = reporter;
        firstStart = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // firstStart makes the very first activity start a session even if the reporter does not
        // yet consider the session expired.
        if (firstStart || reporter.isSessionExpired()) {
            reporter.startSession();
            reporter.activate(new WeakReference<>(activity));
            firstStart = false;
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // A negative changingConfigCount means an activity stopped for a configuration change; its
        // restart pays back that count instead of adding to activityCount, so a rotation leaves
        // activityCount unchanged and never triggers background.
        if (changingConfigCount < 0) {
            changingConfigCount++;
        } else {
            activityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // onStop is reported for every stop, including those caused by rotation.
        reporter.onStop();
        if (activity.isChangingConfigurations()) {
            changingConfigCount--;
        } else {
            activityCount--;
            // Using <= rather than == also treats a count pushed below zero as background.
            if (activityCount <= 0) {
                reporter.onBackground();
                // A fresh Handler replaces the previous one on each background transition, so
                // later removeCallbacksAndMessages calls reach only the newest pending rollover.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ending and immediately restarting means that, after the timeout, the
                        // next start sees a new session.
                        reporter.endSession();
                        reporter.startSession();
                    }
                }, Reporter.SESSION_TIMEOUT);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an activity while another is visible cancels a pending rollover; leaving by
        // back (the last activity stopped, then destroyed) keeps it.
        if (handler != null && activityCount > 0) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
