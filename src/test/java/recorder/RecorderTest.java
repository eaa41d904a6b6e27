package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import c.l.a.a.AppConfig;
import c.l.a.a.buffer.BufferFactory;
import c.l.a.a.network.Uploader;
import c.l.a.a.recorder.record.ActionRecord;
import c.l.a.a.recorder.record.EventRecord;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.cocos2dx.javascript.StartTest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import report.gdt.GdtReporter;
import stubs.server.LocalServer;
import stubs.server.ReportRoutes;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private LocalServer server;

    /** Robolectric empties background loopers between tests: each test starts its own recorder, as an app start would. */
    @Before
    public void startRecorderAndServer() throws Exception {
        Field instance = Recorder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = LocalServer.start();
        ReportRoutes.install(server);
        // The URL is static, so each test points it again at its own server's port.
        Uploader.url = server.url("/gdt/actions");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPurchaseIsBufferedThenUploadedByThePollAndLeavesTheBuffer() throws Exception {
        // One PURCHASE writes one action record and one event record.
        GdtReporter.logAction("PURCHASE", new JSONObject().put("value", 600));
        idle();
        assertEquals(1, actions().size());
        assertEquals(1, events().size());

        poll(2);

        assertTrue(actions().isEmpty());
        assertTrue(events().isEmpty());
        String arrived = ReportRoutes.gdtRecords.toString();
        assertTrue(arrived, arrived.contains("\"actionType\":\"PURCHASE\",\"uniqActionId\""));
        assertTrue(arrived, arrived.contains("\"actionParam\":{\"value\":600},\"eventId\":1011"));
    }

    @Test
    public void onlyAnAcceptedUploadDeletesAndOthersStayForTheNextPoll() throws Exception {
        GdtReporter.logAction("REGISTER");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the poll sends nothing, so poll(0) expects no request and the
        // record stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        poll(0);
        assertEquals(1, actions().size());

        shadowOf(cm).setActiveNetworkInfo(online);
        AppConfig config = AppConfig.getInstance();
        config.init(config.getContext(), config.getActionSetId(), "wrong-key", config.getPacketId());
        poll(1);
        assertEquals(1, actions().size());

        config.init(config.getContext(), config.getActionSetId(), "gdt-test-key", config.getPacketId());
        poll(2);
        assertTrue(actions().isEmpty());
    }

    @Test
    public void theStrategiesDropTicketsKeepTheWhitelistOrKeepNothing() {
        // Under the default strategies TICKET is dropped and REGISTER kept, and neither of them
        // writes an event.
        GdtReporter.logAction("TICKET", new JSONObject());
        GdtReporter.logAction("REGISTER");
        idle();
        assertEquals(1, actions().size());
        assertEquals(0, events().size());

        // commit writes at once, so the next logAction sees action strategy 1 with a whitelist of
        // PURCHASE and event strategy 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("gdt_action_config", 0).edit()
                .putInt("action_strategy", 1).putInt("event_strategy", 2)
                .putStringSet("action_whitelist", new HashSet<>(Arrays.asList("PURCHASE"))).commit();
        GdtReporter.logAction("LOGIN");
        GdtReporter.logAction("PURCHASE", new JSONObject());
        idle();
        // LOGIN is not on the whitelist and is dropped; REGISTER was buffered before the change,
        // so it stays ahead of PURCHASE.
        assertEquals(Arrays.asList("REGISTER", "PURCHASE"), types(actions()));
        assertEquals(0, events().size());
    }

    private void poll(int requests) throws Exception {
        // Moving the fake clock on 30 seconds makes the poll due, and idle() then runs it on the
        // recorder looper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        idle();
        // Each wait gives up after 600 rounds of 50 ms, about 30 seconds, without failing; the
        // test's own assertions catch a timeout.
        for (int i = 0; i < 600 && server.received().size() < requests; i++) {
            Thread.sleep(50);
        }
        // The answers come back on upload threads: wait until the handler holds no batch in flight.
        Object handler = field(Recorder.getInstance(), "handler");
        for (int i = 0; i < 600 && !(((Set<?>) field(handler, "reportingActions")).isEmpty()
                && ((Set<?>) field(handler, "reportingEvents")).isEmpty()); i++) {
            Thread.sleep(50);
            idle();
        }
        // and until the upload threads have ended: an accepted batch's delete is sent after its release
        for (int i = 0; i < 600 && StartTest.running(Uploader.class); i++) {
            Thread.sleep(50);
        }
        idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass is
        // not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only the recorder's looper is idled; the main looper is left alone.
            if (looper.getThread().getName().equals("recorder")) {
                shadowOf(looper).idle();
            }
        }
    }

    private static List<ActionRecord> actions() {
        // read returns at most 30 records, in buffer order.
        return BufferFactory.create("action_records", ActionRecord.class, false).read(30);
    }

    private static List<EventRecord> events() {
        return BufferFactory.create("events", EventRecord.class, false).read(30);
    }

    private static List<String> types(List<ActionRecord> records) {
        // Record types are listed in buffer order, so the strategy test compares the order as
        // well.
        String[] types = new String[records.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = records.get(i).getActionType();
        }
        return Arrays.asList(types);
    }
}
