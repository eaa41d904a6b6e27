/*
 * Tests payments as the game makes them, each starting with the account payer logged in through
 * the login screen with an adult identity on the server. buy() calls the game's payForProductID,
 * waits for the pre-pay check request, and picks the PaymentActivity intent out of everything the
 * game started; channels() builds it into the channel page. Tests tap channel rows by resource
 * name and follow each payment through the local server's routes, checking toasts, orders, reports
 * and the account refreshed afterwards. configure() changes the server's payways setting and
 * activates again, which decides the rows shown and the way each row pays.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AccountController;
import app.db.AccountDao;
import app.login.CardPayFragment;
import app.login.PayChannelPage;
import app.login.WebPayFragment;
import app.sdk.utils.ResUtils;
import c.l.a.a.buffer.BufferFactory;
import c.l.a.a.recorder.record.ActionRecord;
import com.alipay.sdk.app.c_2;
import org.cocos2dx.lib.Cocos2dxHelper;
import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.PayRoutes;
import stubs.server.RealNameRoutes;
import stubs.server.ReportRoutes;
import stubs.server.SdkServer;
import stubs.server.ZpayRoutes;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;

/**
 * Payment from the game's call to its result, against the server stand-in, after a login as the
 * player makes it. Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayJobsTest {

    LocalServer server;
    SdkServer sdk;
    StartSDKActivity game;
    /**
     * The AccountController singleton, which holds the logged-in state that tests read and set,
     * such as cpOrderId, mzAccount, sessionId and the report switches.
     */
    AccountController controller;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        game = StartTest.newGame().get();
        controller = AccountController.getInstance();
        AccountRoutes.add(sdk.store, "payer", "pw", false);
        // A birth in 1990 makes payer an adult, so no minor's limit refuses a purchase unless a
        // test sets a younger identity.
        identity(LocalDate.of(1990, 1, 1));
        game.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        click(login, "f_newer_login");
        ((TextView) view(login, "et_account")).setText("payer");
        ((TextView) view(login, "et_password")).setText("pw");
        click(login, "bt_submit");
        // Two seconds of looper time let the auto-login page send its request, and the wait then
        // lasts until the login screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(login::isFinishing);
    }

    @After
    public void stop() {
        // resultStatus is static and one test sets it, so it is put back to "6001" before the next
        // test.
        c_2.resultStatus = "6001";
        server.stop();
    }

    /** The payer's verified identity, born that day. */
    void identity(LocalDate birth) {
        RealNameRoutes.Identity identity = new RealNameRoutes.Identity();
        identity.idCard = RealNameJobsTest.idOf(birth);
        identity.date = LocalDate.now();
        sdk.store.identities.put("payer", identity);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        RealNameJobsTest.waitFor(condition);
    }

    static View view(Activity activity, String id) {
        return activity.findViewById(ResUtils.getIdId(activity, id));
    }

    static void click(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment page(Activity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The game buys; returns the payment the pre-pay check opened, or null. */
    Intent buy(String product, int price) throws Exception {
        // Counting payCheck requests first makes answered() wait for this purchase's check rather
        // than an earlier one.
        int before = RealNameJobsTest.requests(server, "realName/payCheck.do");
        // Resetting the shadow dialogs means getLatestDialog after a refused purchase gives this
        // check's dialog.
        ShadowDialog.reset();
        game.payForProductID(product, "60钻石", price, "cp-001");
        RealNameJobsTest.answered(server, "realName/payCheck.do", before);
        Intent next, pay = null;
        // The game may have started several activities; the loop takes them all and keeps the last
        // PaymentActivity, leaving null when the check refused the purchase.
        while ((next = shadowOf(game).getNextStartedActivity()) != null) {
            pay = next.getComponent().getClassName().equals(PaymentActivity.class.getName()) ? next : pay;
        }
        return pay;
    }

    @Test
    public void theGamesPurchasePassesThePrePayCheckAndOpensTheChannelPage() throws Exception {
        Intent intent = buy("com.hottw.3", 1);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // com.hottw.3 is in the price table, so the amount sent is 6 although the game passed 1.
        assertEquals("6", server.received().get(server.received().size() - 1).param("amount"));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(pay) instanceof PayChannelPage);
        // With the default configuration all seven channel rows are shown.
        for (String row : new String[] {"Lin_MZB", "Lin_ALi", "Lin_Wac", "Lin_CFT", "Lin_YHK", "Lin_CZK", "Lin_DK"}) {
            assertTrue(row, view(pay, row).isShown());
        }
        StartTest.screen(pay, "p1-channels");
        assertEquals("cp-001", controller.cpOrderId);

        // not in the table: the game's price; a minor's limit refuses it
        identity(LocalDate.now().minusYears(12));
        // com.other is not in the table, so its price of 60 is sent, and the minor's limit answers
        // with a dialog and no payment is opened.
        assertNull(buy("com.other", 60));
        assertEquals("60", server.received().get(server.received().size() - 1).param("amount"));
        assertEquals("根据防沉迷规定，您单次充值金额不能超过50元",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResUtils.getIdId(game, "dialog_tips_content"))).getText().toString());
    }

    /** The channel page of a purchase of 6 yuan. */
    PaymentActivity channels() throws Exception {
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, buy("com.hottw.3", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    /** The pay page closed: the account is refreshed, then the game comes back to the front. */
    void backInGame(PaymentActivity pay) throws Exception {
        assertTrue(pay.isFinishing());
        // peek leaves the intent in place so the next line can take it and check its class.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(game.getClass().getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a row or button and waits for the toast it ends with. */
    static void tap(Activity activity, String id, String toast) throws Exception {
        // Resetting first keeps an earlier toast with the same text from ending the wait.
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server's pay configuration, sent with the next activation. */
    void configure(String payways) throws Exception {
        sdk.store.settings.put("payways", payways);
        int before = RealNameJobsTest.requests(server, "device/activate.do");
        // Initialising again with the current listener makes the SDK send a new activation and
        // read the new payways; answered waits for that activation.
        AccountController.init(game, controller.loginListener, false);
        RealNameJobsTest.answered(server, "device/activate.do", before);
    }

    /** The web pay page a row opens: its WebView, loaded with the order page of that path. */
    WebView webPay(PaymentActivity pay, String row, String path) {
        click(pay, row);
        assertTrue(page(pay) instanceof WebPayFragment);
        WebView web = (WebView) view(pay, "webwxpay");
        // The shadow WebView only records the URL, so tests fetch the page themselves with get().
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url("/sdk/" + path + "?isMzCharge=0&payorderjson=")));
        return web;
    }

    /** GET as the WebView would, without following redirects. */
    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the body read is the page this URL answers with, which
        // tests search for links.
        connection.setInstanceFollowRedirects(false);
        // For codes of 400 and above the body is in the error stream, since getInputStream throws
        // for them.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String between(String text, String start, String end) {
        // For example, text containing result.do?pay_no=P7" with start "result.do?pay_no=" gives
        // from at 17 and the quote at 19, so the result is "P7".
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    /** The page loads a resource, as the WebView would; waits for the requests it makes. */
    void load(WebView web, String path, String answered) throws Exception {
        int before = RealNameJobsTest.requests(server, answered);
        // onLoadResource is called on the page's own WebViewClient, and answered waits for the
        // request the client sends in response.
        shadowOf(web).getWebViewClient().onLoadResource(web, server.url(path));
        RealNameJobsTest.answered(server, answered, before);
    }

    boolean recorded(String action) {
        for (ActionRecord record : BufferFactory.create("action_records", ActionRecord.class, false).read(30)) {
            if (record.getActionType().equals(action)) {
                return true;
            }
        }
        return false;
    }

    boolean reachedBaidu(String action, int money) {
        // The list's lock is held while iterating because server threads may add to it during the
        // test.
        synchronized (ReportRoutes.baiduActions) {
            for (JSONObject a : ReportRoutes.baiduActions) {
                // An action matches only when its action_param has purchase_money equal to money.
                if (a.optString("action_type").equals(action) && a.optJSONObject("action_param").optInt("purchase_money") == money) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aWeChatWebPaymentIsReportedOncePaidAndTheAccountRefreshedWhenThePageCloses() throws Exception {
        // Both report switches are on, so a paid purchase is also sent to
        // ReportRoutes.baiduActions.
        controller.kuaishouSwitch = "1";
        controller.baiduSwitch = "1";
        PaymentActivity pay = channels();
        WebView web = webPay(pay, "Lin_Wac", "wxofficial/order.do");
        // The order page is fetched directly; it must show ￥6, and its result.do link carries the
        // pay_no used below.
        String page = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("￥6"));
        String payNo = between(page, "result.do?pay_no=", "\"");
        // Loading the result page before payment tells the game's server nothing and records no
        // purchase.
        load(web, "/sdk/pay/result.do?pay_no=" + payNo, "pay/result.do");
        assertTrue(PayRoutes.gameNotices.isEmpty());
        assertFalse(recorded("PURCHASE"));

        // Once the order is paid, the same load sends pay/report.do, bringing the reports to 2
        // along with the PURCHASE record and a purchase_money 6 action.
        PayRoutes.paid(payNo);
        load(web, "/sdk/pay/result.do?pay_no=" + payNo, "pay/report.do");
        waitFor(() -> PayRoutes.reports.size() == 2 && recorded("PURCHASE") && reachedBaidu("PURCHASE", 6));
        assertEquals("cp-001", PayRoutes.gameNotices.get(0).getString("cp_order_id"));
        assertEquals("6", PayRoutes.reports.get(0).getString("amount"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=" + payNo));
        assertEquals("weixin", shadowOf(pay).getNextStartedActivity().getData().getScheme());

        sdk.store.accounts.get("payer").put("vipLevel", 3).put("mzAccount", 20);
        client.shouldOverrideUrlLoading(web, "hm://close");
        backInGame(pay);
        assertEquals("3", new AccountDao(game).list().get(0).getVipLevel());
        assertEquals(20, controller.mzAccount);

        // an update whose signature the server refuses changes nothing
        sdk.store.accounts.get("payer").put("vipLevel", 4);
        // Replacing sessionId is what makes the server refuse this refresh with the toast awaited
        // below.
        controller.sessionId = "forged";
        ShadowToast.reset();
        controller.refreshAccount();
        waitFor(() -> "签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", new AccountDao(game).list().get(0).getVipLevel());
    }

    @Test
    public void eachChannelGoesOnToItsPaymentAndTakesItsResult() throws Exception {
        // Alipay SDK: an order the server refuses; then unpaid unless the run says paid
        PaymentActivity free = Robolectric.buildActivity(PaymentActivity.class, buy("com.other", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A price of 0 makes the server refuse the order before any payment.
        tap(free, "Lin_ALi", "订单金额不正确");
        PaymentActivity pay = channels();
        // With resultStatus as stop() leaves it the tap ends cancelled; set to "9000" below, it
        // ends paid.
        tap(pay, "Lin_ALi", "支付已取消");
        // The order string has a trade number of P and digits, a total of 6 and the product name
        // as subject.
        assertTrue(c_2.lastOrder.matches("out_trade_no=P\\d+&total_amount=6&subject=60钻石"));
        c_2.resultStatus = "9000";
        tap(pay, "Lin_ALi", "支付成功");
        backInGame(pay);

        // UnionPay: the plugin gets the order's number; its answer comes back to the page
        PaymentActivity union = channels();
        click(union, "Lin_YHK");
        ShadowActivity.IntentForResult plugin;
        do { // the starts so far are in this list too; the plugin is started for a result
            waitFor(() -> shadowOf(union).peekNextStartedActivityForResult() != null);
            plugin = shadowOf(union).getNextStartedActivityForResult();
        } while (plugin.requestCode != 10);
        assertEquals(c.p.j0.a_2.class.getName(), plugin.intent.getComponent().getClassName());
        // The tn extra is "tn" followed by the latest id in PayRoutes.orders.
        assertEquals("tn" + PayRoutes.orders.keySet().toArray()[PayRoutes.orders.size() - 1], plugin.intent.getStringExtra("tn"));
        Activity screen = Robolectric.buildActivity(c.p.j0.a_2.class, plugin.intent).setup().get();
        ShadowToast.reset();
        // The result the plugin screen set during setup is passed back, and with it the page
        // toasts cancelled.
        shadowOf(union).receiveResult(plugin.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        // coins: refused without the balance, then paid from it
        PaymentActivity coins = channels();
        // payer starts with too few coins; after the store is given 10, paying 6 succeeds and
        // leaves 4.
        tap(coins, "Lin_MZB", "拇指币余额不足");
        sdk.store.accounts.get("payer").put("mzAccount", 10);
        tap(coins, "Lin_MZB", "支付成功，扣除拇指币6");
        backInGame(coins);
        assertEquals(4, sdk.store.accounts.get("payer").getInt("mzAccount"));

        // cards: the configured phone cards; the server checks the card, the order waits for it
        PaymentActivity card = channels();
        click(card, "Lin_CZK");
        assertTrue(page(card) instanceof CardPayFragment);
        RadioGroup types = (RadioGroup) view(card, "rg_card_type");
        assertEquals(2, types.getChildCount());
        assertEquals("联通充值卡", ((TextView) types.getChildAt(1)).getText().toString());
        ((TextView) view(card, "et_card_no")).setText("123");
        ((TextView) view(card, "et_card_pwd")).setText("123456");
        // A three-digit card number fails the format check.
        tap(card, "bt_card_submit", "卡号或密码格式不正确");
        StartTest.screen(card, "p3-card");
        ((TextView) view(card, "et_card_no")).setText("1234567890123456");
        tap(card, "bt_card_submit", "充值卡已提交，到账后发放");
        // The submitted card closes the page and leaves the latest order unpaid, with card_type
        // SZX, until the card is checked.
        assertTrue(card.isFinishing());
        JSONObject order = (JSONObject) PayRoutes.orders.values().toArray()[PayRoutes.orders.size() - 1];
        assertEquals("SZX", order.getString("card_type"));
        assertFalse(order.getBoolean("paid"));
    }

    @Test
    public void thePayConfigurationChoosesTheRowsAndEachWay() throws Exception {
        // wxpayFlag 3 with thirdGameCardFlag 1 leaves only the Lin_MZB, Lin_Wac and Lin_DK rows.
        configure("[{\"wxpayFlag\":\"3\",\"thirdGameCardFlag\":\"1\"}]");
        PaymentActivity pay = channels();
        for (String row : new String[] {"Lin_MZB", "Lin_ALi", "Lin_Wac", "Lin_CFT", "Lin_YHK", "Lin_CZK", "Lin_DK"}) {
            assertEquals(row, "Lin_MZB Lin_Wac Lin_DK".contains(row), view(pay, row).isShown());
        }
        StartTest.screen(pay, "p2-configured-channels");
        Intent simple = buy("com.hottw.3", 1);
        // simplePayMode is set after buy() and before the page is built; it hides the Lin_MZB and
        // Lin_DK rows and keeps Lin_Wac.
        controller.simplePayMode = true;
        PaymentActivity third = Robolectric.buildActivity(PaymentActivity.class, simple).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view(third, "Lin_MZB").isShown());
        assertFalse(view(third, "Lin_DK").isShown());
        assertTrue(view(third, "Lin_Wac").isShown());

        // With wxpayFlag 2, alipayFlag 6 and tenpayFlag 1, each row opens its own web page path.
        configure("[{\"wxpayFlag\":\"2\",\"alipayFlag\":\"6\",\"tenpayFlag\":\"1\"}]");
        webPay(channels(), "Lin_Wac", "nowpay/wxorder.do");
        webPay(channels(), "Lin_CFT", "param/ThirdPay/CreateOrder.jsp");
        // Alipay in the cashier page: its return page only once paid, which reports the purchase
        WebView web = webPay(channels(), "Lin_ALi", "param/ThirdPay/CreateOrder.jsp");
        String payNo = between(get(shadowOf(web).getLastLoadedUrl()), "wap.do?pay_no=", "\"");
        String wap = server.url("/sdk/alipay/wap.do?pay_no=" + payNo);
        assertTrue(get(wap).contains("订单未支付"));
        PayRoutes.paid(payNo);
        // Once paid, the wap page holds a url= link; loading it is what sends pay/report.do and
        // brings the reports to 3.
        load(web, between(get(wap), "url=", "\""), "pay/report.do");
        waitFor(() -> PayRoutes.reports.size() == 3 && recorded("PURCHASE"));

        configure("[{\"wxpayFlag\":\"8\"}]");
        // wxpayFlag 8 gives the row no way to pay, so tapping it only shows a toast.
        tap(channels(), "Lin_Wac", "暂不支持该支付方式");
    }

    @Test
    public void theZpaySdkTakesTheWechatPaymentsOfItsTwoWays() throws Exception {
        sdk.store.zpayApps.put("zapp", new JSONObject().put("key", "zkey").put("channelId", "ch1").put("qd", "qd1"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        // 4: PurchaseCallback, paid; 5: WechatPayHandler, not paid
        String[][] ways = {{"4", "SUCCESS", "支付成功"}, {"5", "NOTPAY", "支付失败"}};
        for (String[] way : ways) {
            configure("[{\"wxpayFlag\":\"" + way[0] + "\"}]");
            PaymentActivity pay = channels();
            click(pay, "Lin_Wac");
            waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
            Intent intent = shadowOf(pay).getNextStartedActivity();
            assertEquals(com.lanvorio.sdk.ThirdActivity.class.getName(), intent.getComponent().getClassName());
            // openedUrl is cleared so the wait below sees this round's value and not the last
            // one's.
            c.r.a.a.b.c_2.openedUrl = null;
            org.robolectric.android.controller.ActivityController<com.lanvorio.sdk.ThirdActivity> third =
                    Robolectric.buildActivity(com.lanvorio.sdk.ThirdActivity.class, intent).setup();
            waitFor(() -> c.r.a.a.b.c_2.openedUrl != null); // the order's answer came back: its pay page opened
            // Each way adds one zpay order, so there is 1 after way 4 and 2 after way 5, the flag
            // minus 3.
            assertEquals(Integer.parseInt(way[0]) - 3, sdk.store.zpayOrders.size());
            String id = (String) sdk.store.zpayOrders.keySet().toArray()[sdk.store.zpayOrders.size() - 1];
            JSONObject order = sdk.store.zpayOrders.get(id);
            // The zpay order has money "600" for the 6 yuan purchase, and cpparam is the latest id
            // in PayRoutes.orders.
            assertEquals("600", order.getString("money"));
            assertEquals(PayRoutes.orders.keySet().toArray()[PayRoutes.orders.size() - 1], order.getString("cpparam"));
            // settle gives the zpay order its status, SUCCESS or NOTPAY, before the activity
            // resumes.
            ZpayRoutes.settle(sdk.store, id, way[1]);
            ShadowToast.reset();
            third.pause().resume(); // back from the pay page
            waitFor(() -> way[2].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(way[0].equals("4"), pay.isFinishing()); // the page closes once paid
        }
        // once for each report that activation turned on (Toutiao, GDT, Huichuan)
        waitFor(() -> PayRoutes.reports.size() == 3);
        assertEquals(1, PayRoutes.gameNotices.size()); // the game's server is told of the paid order only
        assertEquals("cp-001", PayRoutes.gameNotices.get(0).getString("cp_order_id"));
        assertEquals("6", PayRoutes.reports.get(0).getString("amount"));
    }

    @Test
    public void aLevelUpIsSentToTheServer() throws Exception {
        // The level reaches PayRoutes.roles together with the account payer, and the wait also
        // covers the role update request.
        game.levelUp(12);
        // the role data the game sends along arrives too (GameShellJobsTest's job)
        waitFor(() -> !PayRoutes.roles.isEmpty() && RealNameJobsTest.requests(server, "userRoleInfo/updateRoleInfo.do") > 0);
        GameShellJobsTest.rolesAnswered(1);
        assertEquals("12", PayRoutes.roles.get(0).getString("level"));
        assertEquals("payer", PayRoutes.roles.get(0).getString("account"));
    }
}
