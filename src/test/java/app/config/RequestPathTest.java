/*
 * Drives AccountController.request, with an ActivateResultParser and an ActivateResultCallback,
 * against a LocalServer. It checks what the wrapped ActivateCallback.onFailure receives, and
 * whether a toast appears, for three kinds of failure. activate blocks the test thread until
 * onFailure has set code, idling the main looper so the callback posted there can run.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.callback.ActivateResultCallback;
import app.callback2.ActivateCallback;
import app.model.ActivateResult;
import app.parse.ActivateResultParser;
import stubs.server.LocalServer;
import stubs.server.SdkServer;

/** A request that fails reaches the wrapper's onFailure with the code it tests for, on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPathTest {

    private LocalServer server;
    /**
     * Stays null until onFailure runs; the wait loop in activate ends on this value.
     */
    private Integer code;
    private String message;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        SdkServer.install(server);
        // An HTML body on this path gives a response the parser cannot read.
        server.route("/sdk/broken/", request -> "<html>502 Bad Gateway</html>");
        SdkConfig.primaryUrl = server.url("/sdk");
        AccountController.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void activate(String path) throws InterruptedException {
        // The second test expects the activate path to answer this device_id with status 500 and
        // its message.
        AccountController.request(path, Collections.singletonMap("device_id", "d-unknown"), new ActivateResultParser(),
                new ActivateResultCallback(new ActivateCallback() {
                    @Override
                    public void onSuccess(ActivateResult activateResult) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        code = errorCode;
                        message = errorMsg;
                    }
                }));
        // Waits up to 3000 rounds of 10 ms. If onFailure never runs, code stays null and unboxing
        // it in the assertion throws.
        for (int i = 0; i < 3000 && code == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anUnreachableServerGivesTheRetryCodeAndNoErrorShown() throws Exception {
        // Binding port 0 picks a free port. The socket closes on leaving the block, so nothing
        // listens there and the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            SdkConfig.primaryUrl = "http://127.0.0.1:" + free.getLocalPort() + "/sdk";
        }
        activate("/device/activate.do");
        assertEquals(SdkConfig.retryErrorCode, (int) code);
        // An unreachable server gives the retry code without showing a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorAnswerGivesItsStatusAndTextAndTheErrorIsShown() throws Exception {
        activate("/device/activate.do");
        // The server's status and text reach onFailure unchanged, and the failure toast is shown.
        assertEquals(500, (int) code);
        assertEquals("设备未注册", message);
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMalformedBodyGivesTheUnknownCodeAndTheErrorIsShown() throws Exception {
        activate("/broken/activate.do");
        // An unreadable body gives the unknown code, and the toast is still shown.
        assertEquals(SdkConfig.unknownErrorCode, (int) code);
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
    }
}
