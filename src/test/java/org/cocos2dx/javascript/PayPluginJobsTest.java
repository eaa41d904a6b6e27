/*
 * Runs the pay plugin's order, WeChat and query steps as its two callbacks start them, against the
 * local server whose store holds the trades. A plain Activity acts as the shop: the callback's
 * order makes it start WxPayActivity, that screen asks for a voucher and sends an intent to
 * com.tencent.mm, and cycling the screen back to the foreground makes it query the trade and
 * finish. Results reach the caller as toasts, and the shop finishes only on a paid trade.
 * PayClient's url and timeout and WxPayActivity.progressTimeout are static, so tests that change
 * them put them back.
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
import android.util.Log;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.callback.BramelioCallback;
import app.callback.WechatPayCallback;
import app.parse.AlipayOrderPayloadParser;
import app.parse.RawTextParser;
import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;
import app.pay.constant.service.ServiceType;
import app.pay.manager.core.PayManager;
import app.pay.provider.ProviderFactory;
import app.pay.wx.ui.WxPayActivity;
import stubs.server.LocalServer;
import stubs.server.PayPluginRoutes;
import stubs.server.SdkServer;

/**
 * The pay plugin's jobs, started as its two callers start it (BramelioCallback, WechatPayCallback with
 * the order their parser made of the server's body), against the plugin's server stand-in. WeChat is a
 * package installed in the device's package manager; a run stands in for it coming back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPluginJobsTest {

    private LocalServer server;
    private SdkServer sdk;
    private Activity shop;
    /**
     * Holds the last intent the pay screen sent to WeChat; toWechat sets it so a test can read the
     * intent's data.
     */
    private Intent wechat;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        shop = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // Puts back the statics the time-out test lowers, so a failing run does not leave later
        // tests with 200 ms or 100 ms limits.
        PayClient.timeout = 15000;
        WxPayActivity.progressTimeout = 30000;
    }

    @Test
    public void wechatPayOrdersOpensWechatAndOnReturnQueriesTheTradeAndClosesTheShop() throws Exception {
        installWechat();
        // This caller's parser takes a URL-encoded body, unlike the raw text that bramelioPay
        // hands to RawTextParser.
        new WechatPayCallback(shop).onSuccess(new AlipayOrderPayloadParser().parse(
                URLEncoder.encode("orderNo=P0001&amount=600&subject=60钻石", "UTF-8")));
        ActivityController<WxPayActivity> screen = toWechat();
        // The WeChat intent's data carries the prepay id, and the server stored the trade with the
        // order's amount.
        assertTrue(wechat.getDataString(), wechat.getDataString().contains("prepayId=wxT00000001"));
        assertEquals("600", sdk.store.trades.get("T00000001").getString("amount"));
        StartTest.screen(screen.get(), "pay-plugin-wechat");
        assertFalse(shop.isFinishing());

        PayPluginRoutes.settle(sdk.store, "T00000001", "A001");
        back(screen);
        assertTrue(shop.isFinishing());
        assertNull(PayManager.getInstance().presenter);
        // There is one request per step, in order; the query is sent only after the screen comes
        // back.
        assertEquals(Arrays.asList("ORDER_INIT", "VOUCHER_GET", "QUERY_TRADE_RESULT"), functions());
    }

    @Test
    public void eachTradeStatusReachesTheCallerAsItsResult() throws Exception {
        installWechat();
        String[][] cases = {
            {"A003", "交易状态:取消"},
            {"A004", "交易状态:取消"},
            {"A002", "交易状态:失败\n错误码:null原因:查询失败"},
            {"A001", "交易状态:成功"},
        };
        // Each case starts a fresh order because a screen finishes after one query. A001 comes
        // last because it finishes the shop and isFinishing then stays true, so any case after it
        // would fail its false check.
        for (String[] c : cases) {
            bramelioPay("600");
            ActivityController<WxPayActivity> screen = toWechat();
            String tradeNo = screen.get().getIntent().getStringExtra(WxPayActivity.TRADE_NO);
            PayPluginRoutes.settle(sdk.store, tradeNo, c[0]);
            back(screen);
            // The case's status code is the assertion message, so a failure names its case.
            assertEquals(c[0], "onBramelioTransResult:" + c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], c[0].equals("A001"), shop.isFinishing());
        }
    }

    @Test
    public void errorsReachTheCallerWithTheirCodes() throws Exception {
        bramelioPay("0");
        waitFor(() -> PayManager.getInstance().presenter == null);
        assertEquals("onBramelioTransResult:交易状态:未知\n原因:订单金额有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        // With no WeChat package the screen opens but finishes at once. The server sees only the
        // two orders and never a voucher request.
        bramelioPay("600");
        WxPayActivity screen = payScreen().get();
        waitFor(screen::isFinishing);
        assertEquals("onBramelioTransResult:交易状态:未知\n原因:未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("ORDER_INIT", "ORDER_INIT"), functions());

        installWechat();
        bramelioPay("600");
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        // The order was answered before the url changed; the screen, built only afterwards, sends
        // its WeChat step to /nowhere and that step fails.
        PayClient.url = server.url("/nowhere");
        screen = payScreen().get();
        waitFor(screen::isFinishing);
        assertEquals("onBramelioTransResult:交易状态:未知\n原因:微信支付链接请求失败", ShadowToast.getTextOfLatestToast());
        assertNull(PayManager.getInstance().presenter);
    }

    @Test
    public void timeOutsOfTheOrderTheWechatStepAndTheQuery() throws Exception {
        installWechat();
        // A loopback socket that is bound and listening but never accepted: connections wait in
        // its backlog of 10 and no reply ever comes, so every request to it ends by time-out.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            String pluginUrl = PayClient.url;
            PayClient.url = "http://127.0.0.1:" + silent.getLocalPort() + "/payplugin";
            PayClient.timeout = 200;
            // First phase: the order itself times out after 200 ms.
            bramelioPay("600");
            waitFor(() -> PayManager.getInstance().presenter == null);
            assertEquals("onBramelioTransResult:交易状态:未知\n原因:网络请求失败或超时", ShadowToast.getTextOfLatestToast());

            PayClient.url = pluginUrl;
            PayClient.timeout = 15000;
            bramelioPay("600");
            // Second phase: the order goes through the real url. Only then are the screen's
            // requests pointed at the silent socket, with the screen's progress limit cut to 100
            // ms.
            waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
            PayClient.url = "http://127.0.0.1:" + silent.getLocalPort() + "/payplugin";
            PayClient.timeout = 2000;
            WxPayActivity.progressTimeout = 100;
            WxPayActivity screen = payScreen().get();
            waitFor(screen::isFinishing);
            assertEquals("onBramelioTransResult:交易状态:未知\n原因:网络请求失败或超时", ShadowToast.getTextOfLatestToast());

            PayClient.url = pluginUrl;
            PayClient.timeout = 15000;
            WxPayActivity.progressTimeout = 30000;
            bramelioPay("600");
            ActivityController<WxPayActivity> wechat = toWechat();
            // Third phase: WeChat opens normally, and only the query after the return goes to the
            // silent socket; it reports a message of its own.
            PayClient.url = "http://127.0.0.1:" + silent.getLocalPort() + "/payplugin";
            PayClient.timeout = 200;
            back(wechat);
            assertEquals("onBramelioTransResult:交易状态:未知\n原因:微信交易查询超时", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUnknownFunctionIsLoggedAndGetsNoResponse() {
        // The remote provider returns null for an unknown function code, logs an error under the
        // PayPlugin tag and sends nothing to the server.
        assertNull(ProviderFactory.create(new PayClient(), ServiceType.REMOTE_SERVICE).create(FunctionCode.UNKNOWN, "T1"));
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("PayPlugin").get(ShadowLog.getLogsForTag("PayPlugin").size() - 1);
        assertEquals(Log.ERROR, last.type);
        assertEquals("未知FUNCTION", last.msg);
        assertTrue(server.received().isEmpty());
    }

    private void bramelioPay(String amount) {
        // The amount is spliced into the raw body so tests can send 0 or 600.
        new BramelioCallback(shop).onSuccess(new RawTextParser().parse("orderNo=P0001&amount=" + amount + "&subject=60钻石"));
    }

    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // After this, the shadow package manager reports com.tencent.mm as installed, which the
        // pay screen checks before opening WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The plugin's pay screen, once the order is answered. */
    private ActivityController<WxPayActivity> payScreen() throws InterruptedException {
        // The order is answered after the callback returns, so this polls until the shop has
        // started the screen.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(WxPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WxPayActivity.class, intent).setup();
    }

    /** The pay screen once it has opened WeChat. */
    private ActivityController<WxPayActivity> toWechat() throws InterruptedException {
        ActivityController<WxPayActivity> screen = payScreen();
        waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        wechat = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        return screen;
    }

    /** WeChat gives the screen back: it asks for the trade's result and closes. */
    private static void back(ActivityController<WxPayActivity> screen) throws InterruptedException {
        // This is the lifecycle sequence the screen goes through when WeChat hands it back. Resume
        // sets off the query, and the wait covers its answer.
        screen.pause().stop().restart().start().resume();
        waitFor(screen.get()::isFinishing);
    }

    private List<String> functions() {
        List<String> functions = new ArrayList<>();
        // Collects the funcode parameter of every request the server received, in arrival order.
        for (LocalServer.Request request : server.received()) {
            functions.add(request.param("funcode"));
        }
        return functions;
    }

}
