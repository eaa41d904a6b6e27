/*
 * Drives the pay SDK end to end under Robolectric. Each test clears the PayManager singleton,
 * serves the SDK routes from a LocalServer, calls init(...).pay(...), and then follows the
 * activity the SDK starts by feeding it bridge calls, activity results or link clicks. Outcomes
 * reach the test only through pay listeners, which append "code message" strings to results.
 * DlPayRoutes.orders holds what the server received, keyed by the server's order number, and tests
 * set an order's status there before the SDK asks for it. The default uncaught-exception handler
 * and PayState.registered are global, so stop() restores them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.RealNameJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.aldalin.dlpaysdk.activity.DLwebViewActivity;
import com.aldalin.dlpaysdk.activity.NoViewActivity;
import com.aldalin.dlpaysdk.activity.PayManager;
import pay.net.PayState;
import pay.sdk.core.base.PayCodes;
import pay.sdk.core.order.OrderRequest;
import pay.sdk.core.order.OrderResponse;
import stubs.server.DlPayRoutes;
import stubs.server.LocalServer;
import util.json.JsonUtils;

/**
 * The web-cashier pay SDK (com.aldalin.dlpaysdk) as a game calls it: init, then pay with a listener,
 * against the server stand-in. Under Robolectric the WebView loads nothing, so a run calls the page's
 * bridge "dopay" as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class DlPayJobsTest {

    /**
     * Started fresh for each test; its url(...) builds the addresses the assertions expect, and
     * stop() closes it.
     */
    LocalServer server;
    /**
     * A bare Activity in the game's place; the activities the SDK starts are read off its shadow.
     */
    Activity game;
    /**
     * Filled by listeners as "code message" strings, or as the bare code in the RSA-block test;
     * pay(...) clears it first.
     */
    final List<String> results = new ArrayList<>();
    /**
     * The default handler found before the test, put back in stop() because PayManager.init
     * installs its own over it.
     */
    Thread.UncaughtExceptionHandler handler;

    @Before
    public void start() throws Exception {
        // Saved before anything runs, so the handler restored later is the one the test runner
        // had.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = LocalServer.start();
        StartTest.serve(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Nulling the static field by reflection makes each test start without the manager an
        // earlier test left behind.
        Field instance = PayManager.class.getDeclaredField("instance"); // a singleton that outlives a test
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // A static flag; set back to false so no test sees the value another left.
        PayState.registered = false;
        server.stop();
    }

    /** Pays an order for 6 yuan through the given channel ("" for the cashier) and waits for the SDK's next step. */
    Intent pay(String orderId, String channel) throws Exception {
        // Cleared so a message from an earlier pay in the same test is not counted for this one.
        results.clear();
        // Drops queued starts, so the intent returned below can only come from this pay.
        shadowOf(game).clearNextStartedActivities();
        // The "6.00" amount, payType 1 and the "role=7" extra are the values the first test reads
        // back from the server's copy of the order.
        PayManager.init(game, "dl-test-app").pay("APP", "60 diamonds", channel, 1, "diamonds", orderId, "6.00",
                "http://game.example/return", "http://game.example/notify", "", "role=7", null,
                (code, message) -> results.add(code + " " + message));
        // Either outcome ends the wait: a listener call (a failed order, no activity) or a started
        // activity (the SDK's next step).
        waitFor(() -> !results.isEmpty() || shadowOf(game).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent; this is null when the SDK answered through
        // the listener instead.
        return shadowOf(game).getNextStartedActivity();
    }


    /**
     * Maps the game's orderId to the order number the server gave by scanning the received orders.
     * For example, the order with orderId "g-1001" yields its map key.
     */
    static String orderNo(String orderId) {
        // The map is locked while scanning because the server thread adds orders to it.
        synchronized (DlPayRoutes.orders) {
            for (Map.Entry<String, JSONObject> order : DlPayRoutes.orders.entrySet()) {
                if (orderId.equals(order.getValue().optString("orderId"))) {
                    return order.getKey();
                }
            }
        }
        // A missing order fails the test and names the id.
        throw new AssertionError("no order " + orderId);
    }

    static WebView webView(Activity activity) {
        // Both SDK activities put their WebView as the first child of the content view, which is
        // what these casts rely on.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the page's bridge "dopay" as the page's script would. */
    static void bridge(Activity activity, String method, String... args) throws Exception {
        // The object the activity registered with addJavascriptInterface under the name "dopay".
        Object dopay = shadowOf(webView(activity)).getJavascriptInterface("dopay");
        // Every bridge method takes only Strings, so the method is found by its name and the
        // number of String arguments.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = dopay.getClass().getMethod(method, types);
        // Lets the reflective call work even when the interface object's class is not public.
        m.setAccessible(true);
        m.invoke(dopay, (Object[]) args);
        // Runs what the bridge posted to the main thread, so dialogs, finish() and listener calls
        // have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds or removes the "com.tencent.mm" package in the shadow package manager, which is what
     * the SDK's installed-app check sees.
     */
    static void installWechat(boolean installed) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        if (installed) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(wechat.packageName);
        }
    }

    @Test
    public void anOrderGoesEncryptedToTheServerAndItsCashierOpensAndReportsThePayment() throws Exception {
        Intent cashier = pay("g-1001", "");
        // An empty channel sends the game to the web cashier.
        assertEquals(DLwebViewActivity.class.getName(), cashier.getComponent().getClassName());
        String no = orderNo("g-1001");
        JSONObject order = DlPayRoutes.orders.get(no);
        assertEquals("6.00", order.getString("amount"));
        assertEquals("role=7", order.getString("extra"));
        assertEquals("android_v2_0_1", order.getString("sdkVersion"));
        assertEquals("1", order.getString("payType"));
        // clientInfo is expected to hold several fields joined by '|'.
        assertTrue(order.getString("clientInfo").contains("|"));
        // The cashier's address is the server's /dlpay/cash/ path plus the order number the server
        // gave.
        assertEquals(server.url("/dlpay/cash/" + no), cashier.getBundleExtra("bundle").getString("cashUrl"));

        DLwebViewActivity page = Robolectric.buildActivity(DLwebViewActivity.class, cashier).setup().get();
        // The cashier loads its cashUrl with "/0" appended.
        assertEquals(server.url("/dlpay/cash/" + no) + "/0", shadowOf(webView(page)).getLastLoadedUrl());
        // Return code "2" is success; the page reports it and closes itself.
        bridge(page, "callback", "2", "");
        assertEquals(Arrays.asList(PayCodes.SUCCESS_CODE + " " + PayCodes.SUCCESS_MSG), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderNamingWechatLaunchesItAndAsksTheServerForTheResultOnReturn() throws Exception {
        installWechat(true);
        Intent launcher = pay("g-1002", "wechat");
        // A named channel goes to NoViewActivity instead, with the server's order number in its
        // bundle.
        assertEquals(NoViewActivity.class.getName(), launcher.getComponent().getClassName());
        String no = orderNo("g-1002");
        assertEquals(no, launcher.getBundleExtra("bundle").getString("orderNo"));

        NoViewActivity noView = Robolectric.buildActivity(NoViewActivity.class, launcher).setup().get();
        // Lets the launcher post its start of the payment link.
        shadowOf(Looper.getMainLooper()).idle();
        Intent wechat = shadowOf(noView).getNextStartedActivityForResult().intent;
        assertEquals("weixin://wap/pay?prepayid=" + no, wechat.getDataString());

        DlPayRoutes.orders.get(no).put("status", "2"); // the player paid in WeChat
        // Coming back from the app makes the SDK ask the server for the status, and status "2"
        // comes back as success.
        shadowOf(noView).receiveResult(wechat, Activity.RESULT_OK, null);
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList(PayCodes.SUCCESS_CODE + " " + PayCodes.SUCCESS_MSG), results);
        assertTrue(noView.isFinishing());
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheLogServerAndHandedOn() throws Exception {
        // Records the crash only if its report had already reached the server, so the assertion
        // below proves the SDK sends before it chains on.
        List<Throwable> handedOn = new ArrayList<>();
        // the platform's handler ends the process: the report has to have arrived by then
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(DlPayRoutes.crashes.isEmpty() ? null : e));
        // init wraps the test's handler: it reports first, then hands the crash to the wrapped
        // one.
        PayManager.init(game, "dl-test-app");
        // Cleared after init, so only this test's crash is counted.
        DlPayRoutes.crashes.clear();
        IllegalStateException crash = new IllegalStateException("boom >>>"); // ">>>" gives a '+' in Base64
        // Calls the installed handler directly on this thread, as the runtime would on an uncaught
        // throw.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handedOn);
        waitFor(() -> !DlPayRoutes.crashes.isEmpty());
        Map<String, String> report = DlPayRoutes.crashes.get(0);
        assertEquals("dl-test-app", report.get("appId"));
        assertEquals(PayManager.sdkVersion, report.get("version"));
        assertEquals("java.lang.IllegalStateException", report.get("ExceptionInfo"));
        assertEquals(game.getPackageName(), report.get("pkgName"));
        // The stack is sent as Base64. Decoding it and matching the text checks that a '+'
        // survives the request intact.
        String stack = new String(Base64.getDecoder().decode(report.get("ExceptionStack")));
        assertTrue(stack.startsWith("java.lang.IllegalStateException: boom >>>"));
    }

    // The rules the jobs rest on.

    @Test
    public void aRefusedOrderIsAFailedRequestAndNoAnswerANetworkError() throws Exception {
        // The server refuses the "unionpay" channel: the listener gets -1 "请求失败" and no activity
        // starts.
        assertNull(pay("g-2001", "unionpay"));
        assertEquals(Arrays.asList("-1 请求失败"), results);
        // A path with no route makes the order request fail, which the SDK reports as -1 "网络访问错误"
        // instead.
        PayManager.orderUrl = server.url("/nothing-here");
        assertNull(pay("g-2002", ""));
        assertEquals(Arrays.asList("-1 网络访问错误"), results);
    }

    @Test
    public void aLongOrderAndItsAnswerCrossSeveralRsaBlocks() throws Exception {
        // One hundred repeats of a multi-byte subject make the request and the answer long enough
        // to need several RSA blocks each.
        StringBuilder subject = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            subject.append("钻石礼包").append(i);
        }
        PayManager.init(game, "dl-test-app").pay("APP", subject.toString(), "alipay", 1, subject.toString(), "g-2101",
                "12.5", "", "", "", "", null, (code, message) -> results.add(code));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The listener stays silent on the success path; only the started activity shows the order
        // went through.
        assertTrue(results.isEmpty());
        String no = orderNo("g-2101");
        assertEquals(subject.toString(), DlPayRoutes.orders.get(no).getString("subject"));
        Bundle answer = shadowOf(game).getNextStartedActivity().getBundleExtra("bundle");
        // The "alipay" channel's answer carries the app link with the order number, along with the
        // appId.
        assertEquals("alipays://platformapi/startapp?orderNo=" + no, answer.getString("extra"));
        assertEquals("dl-test-app", answer.getString("appId"));
    }

    @Test
    public void theOrderGoesAsJsonOfItsGettersAndTheAnswerFillsTheSetters() throws Exception {
        OrderRequest request = new OrderRequest();
        request.setPayType(3);
        request.setSubject("礼包");
        JSONObject json = new JSONObject(JsonUtils.toJson(request));
        // One key per getter, 14 in all; an unset String getter is written as "" and the int
        // payType as the string "3".
        assertEquals(14, json.length());
        assertEquals("3", json.getString("payType"));
        assertEquals("礼包", json.getString("subject"));
        assertEquals("", json.getString("notifyUrl"));
        OrderResponse response = (OrderResponse) JsonUtils.fromJson(new OrderResponse(),
                "{\"payChannelId\":\"wechat\",\"orderNo\":\"DL1\",\"resultType\":\"0\"}");
        assertEquals("wechat", response.getPayChannelId());
        assertEquals("DL1", response.getOrderNo());
        assertEquals("0", response.getResultType());
        // Fields absent from the JSON stay null.
        assertNull(response.getExtra());
        // Unparsable input yields null instead of an exception.
        assertNull(JsonUtils.fromJson(new OrderResponse(), "not json"));
    }

    /**
     * Opens the cashier directly with a fixed cashUrl and no server order, setting the static
     * PayState.listener that pay(...) would otherwise set.
     */
    DLwebViewActivity cashier() {
        Intent intent = new Intent(game, DLwebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cashUrl", "http://cashier.example/c/1");
        intent.putExtra("bundle", bundle);
        PayState.listener = (code, message) -> results.add(code + " " + message);
        return Robolectric.buildActivity(DLwebViewActivity.class, intent).setup().get();
    }

    @Test
    public void eachCashierReturnCodeEndsAsItSays() throws Exception {
        DLwebViewActivity page = cashier();
        // Code "0" neither reports nor closes anything.
        bridge(page, "callback", "0", "");
        // Code "3" shows its message in an alert, and the page stays open with nothing reported.
        bridge(page, "callback", "3", "余额不足");
        assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(results.isEmpty());
        assertFalse(page.isFinishing());
        // Each ending needs a fresh page, because a finishing page would take no further calls.
        String[][] ends = {{"callback", "4", ""}, {"callback", "9", ""}, {"acfinish"}};
        for (String[] end : ends) {
            page = cashier();
            // copyOfRange drops the method name; "acfinish" has no arguments left.
            bridge(page, end[0], Arrays.copyOfRange(end, 1, end.length));
            assertTrue(page.isFinishing());
        }
        page = cashier();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // In order: "4" fails, "9" is unknown, and "acfinish" and the back key both cancel.
        assertEquals(Arrays.asList(PayCodes.FAIL_CODE + " " + PayCodes.FAIL_MSG, PayCodes.UNKNOWN_CODE + " " + PayCodes.UNKNOWN_MSG,
                PayCodes.CANCEL_CODE + " " + PayCodes.CANCEL_MSG, PayCodes.CANCEL_CODE + " " + PayCodes.CANCEL_MSG), results);
    }

    @Test
    public void theCashierHandsEachWayToPayToItsApp() throws Exception {
        // With the app missing, startPayWay for "wechat" reports failure and closes the page.
        installWechat(false);
        DLwebViewActivity page = cashier();
        bridge(page, "startPayWay", "wechat", "weixin://wap/pay?1");
        assertEquals(Arrays.asList(PayCodes.FAIL_CODE + " 未发现有效应用"), results);
        assertTrue(page.isFinishing());

        installWechat(true);
        page = cashier();
        // Each way's link is loaded into the page's WebView; the third and fourth arguments are
        // optional.
        String[][] ways = {{"wechat", "weixin://wap/pay?2"}, {"4000000001", "https://qq.example/pay?3"},
                {"alipay", "https://alipay.example/pay?4", "1"}, {"wechat", "weixin://wap/pay?5", "0", "0"}};
        for (String[] way : ways) {
            bridge(page, "startPayWay", way);
            assertEquals(way[1], shadowOf(webView(page)).getLastLoadedUrl());
        }
        // With "1" as the fourth argument the link is not loaded, so the last loaded URL stays the
        // "?5" one.
        bridge(page, "startPayWay", "wechat", "weixin://wap/pay?6", "0", "1");
        assertEquals("weixin://wap/pay?5", shadowOf(webView(page)).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        // An ordinary https link stays in the WebView (false).
        assertFalse(client.shouldOverrideUrlLoading(webView(page), "https://cashier.example/next"));
        // An alipays link is taken out of the WebView and started as an activity.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "alipays://platformapi/startapp?7"));
        assertEquals("alipays://platformapi/startapp?7", shadowOf(page).getNextStartedActivity().getDataString());
        // A weixin link is started for a result with request code 20.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "weixin://wap/pay?8"));
        ShadowActivity.IntentForResult wechat = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(20, wechat.requestCode);
        shadowOf(page).receiveResult(wechat.intent, Activity.RESULT_OK, null);
        // When the app returns, the page is told to run its payResult() script instead of the SDK
        // reporting.
        assertEquals("javascript:payResult()", shadowOf(webView(page)).getLastLoadedUrl());
        // The one result is the failure from the first page; the return reported nothing.
        assertEquals(1, results.size());
    }

    @Test
    public void theLauncherOpensEachChannelAndReadsEachResultCode() throws Exception {
        installWechat(false);
        Intent launch = pay("g-2201", "wechat");
        // Creating the launcher without the app installed reports failure.
        Robolectric.buildActivity(NoViewActivity.class, launch).setup();
        assertEquals(Arrays.asList(PayCodes.FAIL_CODE + " 未发现有效应用"), results);

        // For channel "4000000001" the launcher loads the server's /dlpay/h5/ page for the order
        // into its own WebView.
        NoViewActivity noView = Robolectric.buildActivity(NoViewActivity.class, pay("g-2202", "4000000001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url("/dlpay/h5/" + orderNo("g-2202")), shadowOf(webView(noView)).getLastLoadedUrl());

        // Server status paired with the code the listener must get: "0" and "1" unknown, "3" and
        // "7" failed, "4" cancelled.
        String[][] statuses = {{"0", PayCodes.UNKNOWN_CODE}, {"1", PayCodes.UNKNOWN_CODE}, {"3", PayCodes.FAIL_CODE},
                {"4", PayCodes.CANCEL_CODE}, {"7", PayCodes.FAIL_CODE}};
        for (String[] status : statuses) {
            // A separate orderId for each status keeps orderNo(...) from finding an earlier order.
            launch = pay("g-23" + status[0], "alipay");
            noView = Robolectric.buildActivity(NoViewActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult alipay = shadowOf(noView).getNextStartedActivityForResult();
            // The app is started for a result with request code 11.
            assertEquals(11, alipay.requestCode);
            // Set before the result is delivered, because the result is what triggers the SDK's
            // status query.
            DlPayRoutes.orders.get(orderNo("g-23" + status[0])).put("status", status[0]);
            shadowOf(noView).receiveResult(alipay.intent, Activity.RESULT_OK, null);
            waitFor(() -> !results.isEmpty());
            assertEquals(status[1], results.get(0).split(" ")[0]);
            assertTrue(noView.isFinishing());
        }
    }

    @Test
    public void aPageAlertIsAnsweredSoThePageScriptGoesOn() throws Exception {
        // The cashier and the launcher's h5 page each have their own WebChromeClient.
        Activity[] pages = {cashier(), Robolectric.buildActivity(NoViewActivity.class, pay("g-2401", "4000000001")).setup().get()};
        for (Activity page : pages) {
            List<JsResult> answered = new ArrayList<>();
            // The JsResult passes itself to the receiver once it is confirmed or cancelled, so
            // answered shows whether the page was answered.
            JsResult alert = new JsResult(answered::add);
            // The alert must be handled (true) and answered, or the page's script would stay
            // blocked on it.
            assertTrue(shadowOf(webView(page)).getWebChromeClient().onJsAlert(webView(page), "", "订单已提交", alert));
            assertEquals(Arrays.asList(alert), answered);
        }
    }

    @Test
    public void aPaymentAppThatIsNotInstalledEndsTheOrderAsFailedInsteadOfCrashing() throws Exception {
        shadowOf(game.getApplication()).checkActivities(true); // as a device: no app answers the pay links
        // With no app to take the link, the launcher reports failure and closes instead of
        // throwing.
        NoViewActivity noView = Robolectric.buildActivity(NoViewActivity.class, pay("g-2501", "alipay")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(PayCodes.FAIL_CODE + " 未发现有效应用"), results);
        assertTrue(noView.isFinishing());
        Activity[] pages = {cashier(), Robolectric.buildActivity(NoViewActivity.class, pay("g-2502", "4000000001")).setup().get()};
        for (Activity page : pages) {
            for (String link : new String[] {"alipays://platformapi/startapp?1", "mqqapi://forward/url?2"}) {
                results.clear();
                // A payment link clicked inside either page is also handled, and is reported as
                // failure "应用异常".
                assertTrue(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link));
                assertEquals(Arrays.asList(PayCodes.FAIL_CODE + " 应用异常"), results);
            }
        }
    }

    @Test
    public void anErrorTheCashierReportsOnItsBridgeThreadIsShown() throws Exception {
        DLwebViewActivity page = cashier();
        Object dopay = shadowOf(webView(page)).getJavascriptInterface("dopay");
        Method callback = dopay.getClass().getMethod("callback", String.class, String.class);
        callback.setAccessible(true);
        List<Throwable> thrown = new ArrayList<>();
        Thread javaBridge = new Thread(() -> { // the WebView calls its bridge on a thread of its own
            try {
                // Code "3" sent from a non-main thread; its alert still has to show.
                callback.invoke(dopay, "3", "余额不足");
            } catch (Exception e) {
                // Reflection wraps what the bridge threw, so the cause is kept.
                thrown.add(e.getCause());
            }
        });
        javaBridge.start();
        javaBridge.join();
        // Runs what the bridge posted to the main thread, where the dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), thrown);
        assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
