/*
 * Exercises action reporting end to end against a LocalServer with ReportRoutes installed. Events
 * go through the reporter's queue on TaskExecutor to EventQueue.url, and awaitAction polls what
 * the server collected. The static EventQueue.url and the shared list of collected actions outlive
 * each test, so every test sets both before reporting. The last test drives the session timer on
 * Robolectric's main looper instead of the network.
 */
package action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import action.report.event.EventQueue;
import android.app.Activity;
import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.LocalServer;
import stubs.server.ReportRoutes;

@RunWith(RobolectricTestRunner.class)
public class ActionReporterTest {

    @Test
    public void aPurchaseReachesTheServiceSignedAndEncryptedWithTheDevice() throws Exception {
        LocalServer server = LocalServer.start();
        ReportRoutes.install(server);
        // EventQueue.url is static, so pointing it here also redirects any later sends in the same
        // process.
        EventQueue.url = server.url("/baidu/actions");
        // Clearing first stops an action from an earlier test from satisfying awaitAction.
        ReportRoutes.baiduActions.clear();
        CountDownLatch held = new CountDownLatch(1);
        // The task waits on the latch, so the work queued behind it on TaskExecutor cannot run
        // until countDown. Both events are therefore queued before either send starts.
        TaskExecutor.executor.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
        try {
            ActionReporter.dispatchEvent("purchase", new JSONObject().put("purchase_money", 6));
            ActionReporter.reportEvent("START_APP"); // queued before the purchase's send runs
            held.countDown();
            awaitAction("START_APP");
            // dispatchEvent with the name purchase is expected to reach the server with
            // action_type PURCHASE and its money under action_param.
            JSONObject action = awaitAction("PURCHASE");
            assertEquals(6, action.getJSONObject("action_param").getInt("purchase_money"));
            assertEquals("org.cocos2dx.javascript", action.getJSONObject("device").getString("pk"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBatchTheServiceCouldNotTakeGoesAgainWithTheNextEvent() throws Exception {
        LocalServer server = LocalServer.start();
        ReportRoutes.install(server);
        // This route answers HTTP 200 with a business code of 500 in the body, so the failure
        // shows only in the body, not in the status.
        server.route("/busy", request -> "{\"code\":500,\"msg\":\"busy\"}");
        ReportRoutes.baiduActions.clear();
        EventQueue.url = server.url("/down");
        try {
            ActionReporter.reportEvent("REGISTER");
            // An empty task's get() returns only after that task has run, so it works as a barrier
            // behind whatever TaskExecutor already held.
            TaskExecutor.executor.submit(() -> { }).get(); // the event is queued and its send handed on
            TaskExecutor.executor.submit(() -> { }).get(); // the send failed three times
            EventQueue.url = server.url("/busy"); // answers 200 with the business code 500 three times
            ActionReporter.reportEvent("CREATE_ROLE");
            TaskExecutor.executor.submit(() -> { }).get();
            TaskExecutor.executor.submit(() -> { }).get();
            EventQueue.url = server.url("/baidu/actions");
            // Only LOGIN is reported to the working path. REGISTER and CREATE_ROLE can arrive only
            // if the failed batches were kept and resent along with it.
            ActionReporter.reportEvent("LOGIN");
            awaitAction("LOGIN");
            awaitAction("REGISTER");
            awaitAction("CREATE_ROLE");
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingByBackStillEndsTheSessionThirtySecondsLater() {
        Reporter reporter = Reporter.getInstance();
        // The tracker is driven by hand through one activity's start, stop and destroy, as leaving
        // the last activity by back would do.
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(reporter);
        Activity last = new Activity();
        tracker.onActivityStarted(last);
        tracker.onActivityStopped(last);
        tracker.onActivityDestroyed(last); // back from the last activity
        // Zeroing the stored start time means any nonzero value afterwards proves that a new
        // session was written.
        PrefStore.setStartTime(reporter.getContext(), 0);
        // Advances the main looper's clock by 30 seconds, which runs the delayed work the tracker
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotEquals(0, PrefStore.getStartTime(reporter.getContext())); // a new session has started
    }

    /**
     * Polls up to 300 times at 100 ms each, about 30 seconds, and returns the first collected
     * action of the given type. The order of arrival is not checked.
     */
    static JSONObject awaitAction(String type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // The server adds to the list from its own thread, so the list is read under its lock.
            synchronized (ReportRoutes.baiduActions) {
                for (JSONObject action : ReportRoutes.baiduActions) {
                    // optString gives an empty string when action_type is absent, so such actions
                    // never match.
                    if (type.equals(action.optString("action_type"))) {
                        return action;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type + " arrived");
    }
}
