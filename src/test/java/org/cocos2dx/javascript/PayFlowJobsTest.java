/*
 * Starts PayController the way a calling activity would: a plain activity starts it for a result
 * with an order id and options, and pay() builds that intent into the controller and polls until
 * it finishes. Each test puts orders into PayFlowRoutes' static map, then checks which server
 * paths the controller called, the toast it showed and the result it set. A success returns
 * RESULT_OK with the orderId, and a failure returns RESULT_CANCELED with a code and message and is
 * also posted to /payflow/log. calls() reads from the index pay() records, so it only reports the
 * latest pay().
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pribetra.plugin.activity.payflow.PayController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import paycore.base.common.ApiClient;
import stubs.server.LocalServer;
import stubs.server.PayFlowRoutes;

/**
 * The pay-flow plugin's host started as a caller starts it, against the server stand-in's pay-flow part:
 * version, submit, verify and status query, each failure shown, logged and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowJobsTest {

    LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // serve's returned object is not needed here, only the routes it sets up on this server.
        StartTest.serve(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void paidOrderIsSubmittedWithThePageShownVerifiedAndHandedBack() throws Exception {
        PayFlowRoutes.Order order = order("p1", PayFlowRoutes.PAID);
        PayController host = pay("p1", false);

        // A paid order takes the whole path: version check, submit, verify and status query.
        assertEquals(Arrays.asList("/payflow/version", "/payflow/submit", "/payflow/verify", "/payflow/status"), calls());
        // When not silent, the controller's WebView loads the order's page from the server.
        assertEquals(server.url("/payflow/page?orderId=p1"), shadowOf(page(host)).getLastLoadedUrl());
        assertEquals(PayFlowRoutes.PAID, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("p1", shadowOf(host).getResultIntent().getStringExtra("orderId"));
        // The order the server received carries the intent's payType and extra, and Build.MODEL in
        // its client data.
        assertEquals("1", order.payType);
        assertEquals("role=7", order.extra);
        assertEquals(Build.MODEL, order.client.getString("model"));
    }

    @Test
    public void eachFailureIsShownLoggedAndHandedBackAndStopsTheFlow() throws Exception {
        order("u1", PayFlowRoutes.UNPAID); // nothing is paid by itself
        // An unpaid order gets through verify but fails at the status query with 4104, and the
        // failure is then logged.
        failed(pay("u1", false), 4104, "未支付", "/payflow/version", "/payflow/submit", "/payflow/verify",
                "/payflow/status", "/payflow/log");
        // The log the server received names the order with the code and message handed back.
        assertEquals(Arrays.asList("u1 4104 未支付 6"), PayFlowRoutes.logs);

        // x1 was never put into the map, so submit fails and verify is never called.
        failed(pay("x1", false), 4102, "订单不存在", "/payflow/version", "/payflow/submit", "/payflow/log");

        order("c1", PayFlowRoutes.CLOSED);
        // A closed order fails at verify, before any status query.
        failed(pay("c1", false), 4116, "订单已关闭", "/payflow/version", "/payflow/submit", "/payflow/verify",
                "/payflow/log");

        // With no versions on the server the version check itself fails, and only the log follows
        // it.
        PayFlowRoutes.versions.clear();
        failed(pay("c1", false), 4098, "版本 1.0.0 已停用, 请更新", "/payflow/version", "/payflow/log");

        ApiClient.url = server.url("/gone"); // every call fails: the log too (4113), and still it is handed back
        // No paths are passed, so only the toast and the result are checked.
        failed(pay("c1", false), 4099, "版本信息获取错误!");
    }

    @Test
    public void silentSkipsThePageAndTheStatusButNotAFailure() throws Exception {
        order("s1", PayFlowRoutes.PAID);
        PayController host = pay("s1", true);
        // Silent mode loads no page and shows no toast on success, yet still returns RESULT_OK,
        // after four calls like the paid order in the first test.
        assertNull(shadowOf(page(host)).getLastLoadedUrl());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(4, calls().size());

        order("s2", PayFlowRoutes.UNPAID);
        // A failure in silent mode is still toasted, logged and handed back.
        failed(pay("s2", true), 4104, "未支付", "/payflow/version", "/payflow/submit", "/payflow/verify",
                "/payflow/status", "/payflow/log");
    }

    static PayFlowRoutes.Order order(String id, String status) {
        // Stores the order under its id in PayFlowRoutes.orders for the server's routes; the
        // returned object lets the test read what the server wrote into it.
        PayFlowRoutes.Order order = new PayFlowRoutes.Order();
        order.status = status;
        PayFlowRoutes.orders.put(id, order);
        return order;
    }

    /** Starts the host for a result as a caller does, and waits until it closes. */
    PayController pay(String orderId, boolean silent) throws Exception {
        // A bare Activity plays the caller; startActivityForResult only records the intent, which
        // is then built into the real controller.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, PayController.class).putExtra("orderId", orderId)
                .putExtra("payType", "1").putExtra("channel", "web").putExtra("extra", "role=7")
                .putExtra("silent", silent), 1);
        // first marks where this pay()'s requests begin in the server's list, and calls() reads
        // from there.
        first = server.received().size();
        PayController host = Robolectric.buildActivity(PayController.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // Polls up to 3000 rounds 10 ms apart, about 30 seconds, idling the main looper each round
        // so the work posted back from network answers runs.
        for (int i = 0; i < 3000 && !host.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.isFinishing());
        return host;
    }

    int first;

    /** The calls of the last pay(). */
    List<String> calls() {
        List<String> paths = new ArrayList<>();
        for (LocalServer.Request request : server.received().subList(first, server.received().size())) {
            paths.add(request.path);
        }
        return paths;
    }

    void failed(PayController host, int code, String text, String... calls) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        // getIntExtra falls back to 0 when no code was set, and none of the expected codes is 0.
        assertEquals(code, result.getIntExtra("code", 0));
        assertEquals(text, result.getStringExtra("message"));
        if (calls.length > 0) {
            assertEquals(Arrays.asList(calls), calls());
        }
    }

    static WebView page(Activity host) {
        // The controller's WebView is taken as the first child of its content view.
        return (WebView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
    }
}
