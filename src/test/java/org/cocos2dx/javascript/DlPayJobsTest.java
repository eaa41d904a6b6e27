package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldalin.dlpaysdk.activity.DLwebViewActivity;
import com.aldalin.dlpaysdk.activity.NoViewActivity;
import com.aldalin.dlpaysdk.activity.PayManager;
import pay.net.PayState;
import pay.sdk.core.base.PayCodes;
import stubs.server.DlPayRoutes;
import stubs.server.LocalServer;

/**
 * The web-cashier pay SDK (com.aldalin.dlpaysdk) as a game calls it: init, then pay with a listener,
 * against the server stand-in. Under Robolectric the WebView loads nothing, so a run calls the page's
 * bridge "dopay" as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class DlPayJobsTest {

    LocalServer server;
    Activity game;
    final List<String> results = new ArrayList<>();
    Thread.UncaughtExceptionHandler handler;

    @Before
    public void start() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = LocalServer.start();
        StartTest.serve(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        PayState.registered = false;
        server.stop();
    }

    /** Pays an order for 6 yuan through the given channel ("" for the cashier) and waits for the SDK's next step. */
    Intent pay(String orderId, String channel) throws Exception {
        PayManager.init(game, "dl-test-app").pay("APP", "60 diamonds", channel, 1, "diamonds", orderId, "6.00",
                "http://game.example/return", "http://game.example/notify", "", "role=7", null,
                (code, message) -> results.add(code + " " + message));
        waitFor(() -> !results.isEmpty() || shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String orderNo(String orderId) {
        synchronized (DlPayRoutes.orders) {
            for (Map.Entry<String, JSONObject> order : DlPayRoutes.orders.entrySet()) {
                if (orderId.equals(order.getValue().optString("orderId"))) {
                    return order.getKey();
                }
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the page's bridge "dopay" as the page's script would. */
    static void bridge(Activity activity, String method, String... args) throws Exception {
        Object dopay = shadowOf(webView(activity)).getJavascriptInterface("dopay");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = dopay.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(dopay, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void installWechat(boolean installed) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        if (installed) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(wechat.packageName);
        }
    }

    @Test
    public void anOrderGoesEncryptedToTheServerAndItsCashierOpensAndReportsThePayment() throws Exception {
        Intent cashier = pay("g-1001", "");
        assertEquals(DLwebViewActivity.class.getName(), cashier.getComponent().getClassName());
        String no = orderNo("g-1001");
        JSONObject order = DlPayRoutes.orders.get(no);
        assertEquals("6.00", order.getString("amount"));
        assertEquals("role=7", order.getString("extra"));
        assertEquals("android_v2_0_1", order.getString("sdkVersion"));
        assertEquals("1", order.getString("payType"));
        assertTrue(order.getString("clientInfo").contains("|"));
        assertEquals(server.url("/dlpay/cash/" + no), cashier.getBundleExtra("bundle").getString("cashUrl"));

        DLwebViewActivity page = Robolectric.buildActivity(DLwebViewActivity.class, cashier).setup().get();
        assertEquals(server.url("/dlpay/cash/" + no) + "/0", shadowOf(webView(page)).getLastLoadedUrl());
        bridge(page, "callback", "2", "");
        assertEquals(Arrays.asList(PayCodes.SUCCESS_CODE + " " + PayCodes.SUCCESS_MSG), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderNamingWechatLaunchesItAndAsksTheServerForTheResultOnReturn() throws Exception {
        installWechat(true);
        Intent launcher = pay("g-1002", "wechat");
        assertEquals(NoViewActivity.class.getName(), launcher.getComponent().getClassName());
        String no = orderNo("g-1002");
        assertEquals(no, launcher.getBundleExtra("bundle").getString("orderNo"));

        NoViewActivity noView = Robolectric.buildActivity(NoViewActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wechat = shadowOf(noView).getNextStartedActivityForResult().intent;
        assertEquals("weixin://wap/pay?prepayid=" + no, wechat.getDataString());

        DlPayRoutes.orders.get(no).put("status", "2"); // the player paid in WeChat
        shadowOf(noView).receiveResult(wechat, Activity.RESULT_OK, null);
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList(PayCodes.SUCCESS_CODE + " " + PayCodes.SUCCESS_MSG), results);
        assertTrue(noView.isFinishing());
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheLogServerAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        PayManager.init(game, "dl-test-app");
        DlPayRoutes.crashes.clear();
        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handedOn);
        waitFor(() -> !DlPayRoutes.crashes.isEmpty());
        Map<String, String> report = DlPayRoutes.crashes.get(0);
        assertEquals("dl-test-app", report.get("appId"));
        assertEquals(PayManager.sdkVersion, report.get("version"));
        assertEquals("java.lang.IllegalStateException", report.get("ExceptionInfo"));
        assertEquals(game.getPackageName(), report.get("pkgName"));
        String stack = new String(Base64.getDecoder().decode(report.get("ExceptionStack").replace(' ', '+')));
        assertTrue(stack.contains("boom"));
    }
}
