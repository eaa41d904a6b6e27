/*
 * Drives the personal center the way a player reaches it. Each test starts a LocalServer with
 * StartTest.serve's routes and logs an account in through LoginActivity. It then works the
 * floating button, its menu and the center's pages, checking views, toasts, saved state and the
 * requests the server received. Helpers wrap lookups and waits from PayJobsTest and
 * RealNameJobsTest, and screenshots go through StartTest.screen. Robolectric's main looper runs
 * only when a test idles it, so most steps idle it, or poll with waitFor, before asserting.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AccountController;
import app.floating.FloatButton;
import app.floating.FloatWindowManager;
import app.floating.FloatingPrefs;
import app.login.BuoyFragment;
import app.login.ChangePasswordFragment;
import app.login.ContactUsFragment;
import app.login.HomeFragment;
import app.login.LoginFragment;
import app.login.PayChannelPage;
import app.login.QuickStartFragment;
import app.login.RechargeFragment;
import app.login.RecordFragment;
import org.cocos2dx.lib.Cocos2dxHelper;
import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.PayRoutes;
import stubs.server.RealNameRoutes;
import stubs.server.SdkServer;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;

/**
 * The personal center from the floating button over the game, after a login as the player makes
 * it, against the server stand-in. Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CenterJobsTest {

    /**
     * Set for each test: server and sdk in start, game and controller in startGame.
     */
    LocalServer server;
    SdkServer sdk;
    ActivityController<StartSDKActivity> game;
    AccountController controller;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        // restarts is static; resetting it lets a test assert exactly the restarts its own steps
        // caused.
        Cocos2dxHelper.restarts = 0;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A new game process: a new hub, initialised and activated. */
    void startGame() throws Exception {
        // The controller is read after the new game starts, so it refers to the singleton as of
        // the latest start.
        game = StartTest.newGame();
        controller = AccountController.getInstance();
    }

    /** The account, with a verified adult identity, logged in through the login page; the game in front. */
    JSONObject logIn(JSONObject account, String password) throws Exception {
        String name = account.getString("loginAccount");
        // An identity born on 1 January 1990 and verified today is stored before the game starts,
        // so the account passes as a verified adult.
        RealNameRoutes.Identity identity = new RealNameRoutes.Identity();
        identity.idCard = RealNameJobsTest.idOf(LocalDate.of(1990, 1, 1));
        identity.date = LocalDate.now();
        sdk.store.identities.put(name, identity);
        startGame();
        LoginActivity login = login();
        PayJobsTest.click(login, "f_newer_login");
        type(login, "et_account", name);
        type(login, "et_password", password);
        PayJobsTest.click(login, "bt_submit");
        // Two seconds of main-looper time run the delayed steps after submit, and the wait then
        // ends once the login page is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RealNameJobsTest.waitFor(login::isFinishing);
        return account;
    }

    LoginActivity login() {
        game.get().login();
        // game.login() only starts an intent; the test builds the LoginActivity from that intent
        // itself.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup().get();
    }

    static FloatButton button() throws Exception {
        // floatButton is a private static field in FloatWindowManager, so it is read by
        // reflection.
        Field button = FloatWindowManager.class.getDeclaredField("floatButton");
        button.setAccessible(true);
        return (FloatButton) button.get(null);
    }

    static void touch(View view, int action, float x, float y) {
        // obtain's arguments are down time, event time, action, x, y and meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the floating button: the menu it shows beside it. */
    static PopupWindow tapButton() throws Exception {
        // A down and an up at the same point form a tap, not a drag.
        touch(button(), MotionEvent.ACTION_DOWN, 10, 10);
        touch(button(), MotionEvent.ACTION_UP, 10, 10);
        // Twenty ms of looper time lets the posted menu appear before the latest popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the floating button, then its menu: the personal center it opens, with its balance and count answered. */
    LoginActivity center() throws Exception {
        tapButton().getContentView().performClick();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity center = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(center) instanceof HomeFragment);
        // The center counts as ready once the balance text has been filled in from the server.
        RealNameJobsTest.waitFor(() -> text(center, "txt_MZBsel").startsWith("我的拇指币"));
        return center;
    }

    static Fragment page(Activity activity) {
        return PayJobsTest.page(activity);
    }

    static String text(Activity activity, String id) {
        return ((TextView) PayJobsTest.view(activity, id)).getText().toString();
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) PayJobsTest.view(activity, id)).setText(text);
    }

    static void back(Activity activity) {
        // Calls onKeyDown directly with a back key, then idles so the page change takes effect.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page of the center with its entry code, as the pages do. */
    static void open(LoginActivity activity, app.login.BaseLoginFragment fragment, int code) {
        // The entry code is queued on the fragment's handler before showFragment and is handled on
        // the idle that follows.
        fragment.handler.sendEmptyMessage(code);
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
    }

    int counts() {
        // Counts the newsCount.do requests received so far, which shows when the center has asked
        // again.
        return (int) server.received().stream().filter(r -> r.path.equals("/sdk/user/newsCount.do")).count();
    }

    @Test
    public void theButtonShowsWhileTheLoggedInGameIsInFrontAndOpensTheCenter() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "floater", "pw1234", false), "pw1234");
        // After a login with the game in front, the button is attached. Pausing detaches it and
        // closes its menu, resuming puts it back, and onLogout removes it.
        assertTrue(button().isAttachedToWindow());
        PopupWindow menu = tapButton();
        assertTrue(menu.isShowing());
        assertNull(shadowOf(game.get()).getNextStartedActivity()); // the menu opens the center
        game.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button().isAttachedToWindow());
        assertFalse(menu.isShowing());
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button().isAttachedToWindow());
        center();
        AccountController.onLogout(game.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button().isAttachedToWindow());
    }

    @Test
    public void theButtonDocksAtTheNearerSideAndTheNextOneStartsThere() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "dragger", "pw1234", false), "pw1234");
        FloatButton button = button();
        // The drag ends 100 px from the right edge, nearer the right side, so the button docks
        // right at the screen width minus its own width.
        int width = game.get().getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, width - 100, 200);
        touch(button, MotionEvent.ACTION_UP, width - 100, 200);
        FloatingPrefs prefs = new FloatingPrefs(game.get());
        assertTrue(prefs.isRight());
        assertEquals(width - button.getWidth(), (int) prefs.getX());
        // Y is 200 less the 10 px the finger was inside the button at down, which gives 190.
        assertEquals(190, (int) prefs.getY());
        // A drag starts no activity, unlike a tap.
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // Pausing and resuming brings up the next button, which starts at the saved place.
        game.pause();
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.WindowManager.LayoutParams place = (android.view.WindowManager.LayoutParams) button().getLayoutParams();
        assertEquals(width - button.getWidth(), place.x);
        assertEquals(190, place.y);
    }

    @Test
    public void theCenterShowsTheAccountItsBalanceAndItsUnreadCount() throws Exception {
        JSONObject account = logIn(AccountRoutes.add(sdk.store, "viewer", "pw1234", false), "pw1234");
        // The server's answers are edited in place: a balance of 25 and 2 + 1 unread, so the badge
        // should read 3.
        account.put("mzAccount", 25).put("unreadMessages", 2).put("unreadNotices", 1);
        LoginActivity center = center();
        RealNameJobsTest.waitFor(() -> text(center, "txt_news_num").equals("3"));
        assertEquals("我的拇指币：25", text(center, "txt_MZBsel"));
        assertEquals(25, controller.mzAccount);
        assertEquals("viewer", text(center, "txt_usn"));
        assertEquals(String.valueOf(account.getInt("userId")), text(center, "txt_userid"));
        assertEquals("未绑定", text(center, "txt_upgrade"));
        assertEquals("版本号4.0.1", text(center, "txt_ver"));
        // The vip image is checked by its exact colour.
        assertEquals(0xFFF9A825, ((ColorDrawable) ((ImageView) PayJobsTest.view(center, "img_vip")).getDrawable()).getColor());
        assertTrue(PayJobsTest.view(center, "txt_news_num").isShown());
        StartTest.screen(center, "center-2-home");

        // With the unread counts set back to 0, the home page is reopened with code 0. The loop
        // waits up to 5 s for a new newsCount request and pending main-looper work, then idles so
        // the badge hides.
        account.put("unreadMessages", 0).put("unreadNotices", 0);
        int asked = counts();
        open(center, new HomeFragment(), 0);
        for (int i = 0; i < 500 && (counts() == asked || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PayJobsTest.view(center, "txt_news_num").isShown());
    }

    @Test
    public void changePasswordRefusesBadInputAndAWrongOldOneThenTheQuickStartUsesTheNewOne() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "keeper", "secret1", false), "secret1");
        LoginActivity center = center();
        PayJobsTest.click(center, "lin_changepsd");
        assertTrue(page(center) instanceof ChangePasswordFragment);
        // Each row holds an old password, a new password and the expected toast. The rows cover an
        // empty old password, an empty new one, a new one of 5 characters, and a new one equal to
        // the old.
        String[][] refused = {{"", "", "请输入原密码"}, {"secret1", "", "请输入新密码"}, {"secret1", "abc12", "密码不能少于6位"},
                {"secret1", "secret1", "新密码不能与原密码相同"}};
        for (String[] input : refused) {
            type(center, "et_oldpsd", input[0]);
            type(center, "et_newpsd", input[1]);
            PayJobsTest.click(center, "img_bt_sub");
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        int before = server.received().size();
        type(center, "et_oldpsd", "wrong1");
        type(center, "et_newpsd", "secret2");
        PayJobsTest.click(center, "img_bt_sub");
        RealNameJobsTest.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password costs exactly one request, and its refusal comes back as the toast.
        assertEquals(before + 1, server.received().size());
        StartTest.screen(center, "center-3-change-password");

        type(center, "et_oldpsd", "secret1");
        PayJobsTest.click(center, "img_bt_sub");
        RealNameJobsTest.waitFor(() -> page(center) instanceof HomeFragment);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server now holds the new password.
        assertEquals("secret2", sdk.store.accounts.get("keeper").getString("password"));

        // A new game process shows the quick start for the saved account. Logging in there with
        // the new password reports loginsuccess, with mly and the user id, to the game.
        startGame();
        LoginActivity quick = login();
        assertTrue(page(quick) instanceof QuickStartFragment);
        int events = Cocos2dxHelper.events.size();
        PayJobsTest.click(quick, "qstart_login_bt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RealNameJobsTest.waitFor(() -> Cocos2dxHelper.events.size() > events);
        assertEquals("loginsuccess;mly" + sdk.store.accounts.get("keeper").getInt("userId"),
                Cocos2dxHelper.events.get(Cocos2dxHelper.events.size() - 1));
    }

    @Test
    public void aGeneratedAccountIsUpgradedToAFreeNameAndSavedWithItsPicture() throws Exception {
        AccountRoutes.add(sdk.store, "taken", "pw", false);
        // A generated account (the true flag) with bStatus set shows 账号升级 rather than 未绑定.
        logIn(AccountRoutes.add(sdk.store, "mlyguest01", "gen12345", true).put("bStatus", "true"), "gen12345");
        LoginActivity center = center();
        assertEquals("账号升级", text(center, "txt_upgrade"));
        PayJobsTest.click(center, "lin_upgrade");
        assertTrue(page(center) instanceof LoginFragment);
        // Upgrading to a name that is already registered is refused with a toast, and the page
        // stays open.
        type(center, "login_name_et", "taken");
        type(center, "login_psd_et", "newpass1");
        PayJobsTest.click(center, "bt_sub");
        RealNameJobsTest.waitFor(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(center) instanceof LoginFragment);
        StartTest.screen(center, "center-4-upgrade-refused");

        type(center, "login_name_et", "upgraded");
        PayJobsTest.click(center, "bt_sub");
        RealNameJobsTest.waitFor(() -> page(center) instanceof HomeFragment);
        RealNameJobsTest.waitFor(() -> text(center, "txt_usn").equals("upgraded"));
        // The accepted upgrade renames the server account and replaces the saved entry rather than
        // adding one. It also sets account type 0.
        assertEquals("newpass1", sdk.store.accounts.get("upgraded").getString("password"));
        assertFalse(sdk.store.accounts.containsKey("mlyguest01"));
        assertEquals("upgraded", controller.currentUser.getUserName());
        assertEquals("the old name is no longer saved", 1, controller.accountList.size());
        assertEquals("newpass1", controller.currentUser.getPassword());
        assertEquals(0, controller.currentUser.getAccountType());
        // Exactly one PNG picture is written to external storage.
        assertEquals(1, Environment.getExternalStorageDirectory().listFiles((dir, file) -> file.endsWith(".png")).length);
    }

    @Test
    public void switchAccountHidesTheButtonTellsTheGameAndTheNextLoginShowsTheLoginScreens() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "switcher", "pw1234", false), "pw1234");
        LoginActivity center = center();
        PayJobsTest.click(center, "lin_otherusn");
        // Choosing another account asks first; the dialog is captured before its positive button
        // is pressed.
        StartTest.screen(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "center-5-switch");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming hides the button, restarts the game once, closes the center and ends the
        // session, and the next login opens on the quick start.
        assertFalse(button().isAttachedToWindow());
        assertEquals(1, Cocos2dxHelper.restarts);
        assertTrue(center.isFinishing());
        assertFalse(controller.loggedIn);
        assertNull(controller.sessionId);
        assertTrue(page(login()) instanceof QuickStartFragment);
    }

    @Test
    public void switchAccountCancelledKeepsThePlayerLoggedInWithTheButtonAndThePlayTimeCheckOnResume() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "stayer", "pw1234", false), "pw1234");
        PayJobsTest.click(center(), "lin_otherusn");
        // Cancelling keeps everything, and the play-time request is sent again on resume, counted
        // from before the resume.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.pause();
        int before = RealNameJobsTest.requests(server, "realName/playTime.do");
        game.resume();
        RealNameJobsTest.answered(server, "realName/playTime.do", before);
        assertTrue(controller.loggedIn);
        assertFalse(controller.switchingAccount);
        assertTrue(button().isAttachedToWindow());
        assertEquals(0, Cocos2dxHelper.restarts);
    }

    @Test
    public void theMenusOtherPagesAndWhereTheirBackGoes() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "visitor", "pw1234", false), "pw1234");
        LoginActivity center = center();
        // Recharge returns through its own back view, and the record page through the back key.
        PayJobsTest.click(center, "img_bt_pay");
        assertTrue(page(center) instanceof RechargeFragment);
        StartTest.screen(center, "center-6-recharge");
        PayJobsTest.click(center, "lin_back");
        assertTrue(page(center) instanceof HomeFragment);
        PayJobsTest.click(center, "lin_payrecord");
        assertTrue(page(center) instanceof RecordFragment);
        back(center);
        assertTrue(page(center) instanceof HomeFragment);

        // Contact us opens from the upgrade page; its back and the agreement's go to the upgrade page, which opens the agreement.
        open(center, new LoginFragment(), 7);
        PayJobsTest.click(center, "txt_lxkf");
        assertTrue(page(center) instanceof ContactUsFragment);
        assertEquals(sdk.store.settings.get("kefu_qq"), text(center, "contactus_qq_tv"));
        // When opened from the upgrade page, contact us hides its close view.
        assertFalse(PayJobsTest.view(center, "close").isShown());
        PayJobsTest.click(center, "back");
        assertTrue(page(center) instanceof LoginFragment);
        PayJobsTest.click(center, "txt_zcxy");
        assertTrue(page(center) instanceof BuoyFragment);
        // The agreement page loads a URL ending in /Agreement.html.
        assertTrue(shadowOf((android.webkit.WebView) PayJobsTest.view(center, "webView")).getLastLoadedUrl().endsWith("/Agreement.html"));
        StartTest.screen(center, "center-7-agreement");
        PayJobsTest.click(center, "img_back");
        assertTrue(page(center) instanceof LoginFragment);
        // The user image on the upgrade page returns to the center.
        PayJobsTest.click(center, "img_userimage");
        assertTrue(page(center) instanceof HomeFragment);

        // The upgrade page's entry codes: 7 and 8 return to the center, 9 and 0 ask first.
        open(center, new LoginFragment(), 7);
        back(center);
        assertTrue(page(center) instanceof HomeFragment);
        open(center, new LoginFragment(), 9);
        back(center);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(center) instanceof HomeFragment);
        // Change password returns only when the center opened it (4); the center's back with 0 closes.
        open(center, new ChangePasswordFragment(), 6);
        back(center);
        assertTrue(page(center) instanceof ChangePasswordFragment);
        open(center, new ChangePasswordFragment(), 4);
        back(center);
        assertTrue(page(center) instanceof HomeFragment);
        back(center);
        assertTrue(center.isFinishing());
    }

    @Test
    public void theRecordPageListsTheAccountsOrders() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "buyer", "pw1234", false), "pw1234").put("mzAccount", 10);
        LoginActivity center = center();
        PayJobsTest.click(center, "lin_payrecord");
        String url = shadowOf((WebView) PayJobsTest.view(center, "web_realname")).getLastLoadedUrl();
        // The record page's URL carries the account name and the game id.
        assertEquals(RecordFragment.pageUrl + "?muzhiName=buyer&game_id=" + controller.gameId, url);
        assertTrue(PayJobsTest.get(url).contains("暂无消费记录"));
        // A game purchase paid with coins adds an order, which the same record URL then lists.
        game.get().payForProductID("com.hottw.3", "60钻石", 1, "cp-001");
        RealNameJobsTest.waitFor(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PayJobsTest.tap(pay, "Lin_MZB", "支付成功，扣除拇指币6");
        String page = PayJobsTest.get(url);
        // The order line is read from the page as the server renders it.
        assertTrue(page, page.contains("P000001 60钻石 ￥6 已支付"));
        StartTest.screen(center, "center-8-record");
    }

    @Test
    public void rechargeOpensThePaymentWithoutCoinsAndThePaidCoinsReachTheBalance() throws Exception {
        logIn(AccountRoutes.add(sdk.store, "payer", "pw1234", false), "pw1234");
        LoginActivity center = center();
        PayJobsTest.click(center, "img_bt_pay");
        // An empty amount is refused with a toast.
        PayJobsTest.tap(center, "btn_recharge", "请输入充值金额");
        type(center, "edt_amount", "30");
        PayJobsTest.click(center, "btn_recharge");
        RealNameJobsTest.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(pay) instanceof PayChannelPage);
        // A recharge is paid through another channel, so the coin option is hidden.
        assertFalse(PayJobsTest.view(pay, "Lin_MZB").isShown());
        PayJobsTest.click(pay, "Lin_Wac");
        String url = shadowOf((WebView) PayJobsTest.view(pay, "webwxpay")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url("/sdk/wxofficial/order.do?isMzCharge=1&")));
        // The pay number is cut from the order page, between result.do?pay_no= and the next quote.
        String payNo = PayJobsTest.between(PayJobsTest.get(url), "result.do?pay_no=", "\"");
        assertEquals(0, sdk.store.accounts.get("payer").optInt("mzAccount"));
        // Coins are credited only when PayRoutes.paid confirms the order: 0 before and 30 after,
        // and no game notice is sent.
        PayRoutes.paid(payNo);
        assertEquals(30, sdk.store.accounts.get("payer").optInt("mzAccount"));
        assertTrue(PayRoutes.gameNotices.isEmpty());
    }
}
