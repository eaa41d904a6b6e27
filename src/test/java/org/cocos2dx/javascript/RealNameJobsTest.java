/*
 * Exercises the account controller's real-name verification, account-state check, play-time checks
 * and pre-pay check against the local server. The server's store keeps sessions and verified
 * identities, and RealNameRoutes' clock sets the time of day its rules see. Tests either log in
 * through the game's login screen or set the controller's fields directly with loggedIn. They then
 * call a controller method and wait with answered until the server saw the request and the
 * controller's threads ended, so the looper can apply the result. Outcomes are read from toasts,
 * dialogs, started intents and the controller's flags.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callback2.CardAuthCallback;
import app.config.AccountController;
import app.login.RealNameAltFragment;
import app.login.RealNameFragment;
import app.model.SubCardInfo;
import app.model.UserInfo;
import app.sdk.utils.AgreementDialog;
import app.sdk.utils.RealNameDialog;
import app.sdk.utils.ResUtils;
import app.sdk.utils.TipsDialog;
import org.cocos2dx.lib.Cocos2dxHelper;
import stubs.server.LocalServer;
import stubs.server.RealNameRoutes;
import stubs.server.SdkServer;
import zty.sdk.activity.BindActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;

/**
 * Real-name verification, the account state and the play-time rules against the server stand-in,
 * after a login as the game makes it. Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameJobsTest {

    /**
     * A valid number for an adult. Its first 17 digits give a weighted sum of 167, and 167 mod 11
     * = 2 picks check character X.
     */
    static final String ADULT = "11010519491231002X";
    /**
     * This is the zone of the clock the server's rules read; tests fix times in it, and stop puts
     * a system clock back.
     */
    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    LocalServer server;
    SdkServer sdk;
    ActivityController<StartSDKActivity> gameController;
    StartSDKActivity game;
    AccountController controller;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        gameController = StartTest.newGame();
        game = gameController.get();
        controller = AccountController.getInstance();
    }

    @After
    public void stop() {
        // The rule clock and the restart counter are static, so each test leaves them as it found
        // them.
        RealNameRoutes.clock = Clock.system(CHINA);
        Cocos2dxHelper.restarts = 0;
        server.stop();
    }

    /** Waits until the condition is seen to hold (once: a condition such as answered()'s may not hold for good). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once before any sleep, so one that already holds costs nothing.
        // Otherwise there are up to 3000 rounds of 10 ms plus a main-looper idle, about 30 s,
        // before the assertion fails the test.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 3000 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    static View view(Object host, String id) {
        // Ids are looked up by resource name through ResUtils. The host must be an Activity or a
        // Dialog; anything else fails the cast.
        int res = ResUtils.getIdId(RuntimeEnvironment.getApplication(), id);
        return host instanceof Activity ? ((Activity) host).findViewById(res) : ((Dialog) host).findViewById(res);
    }

    /** A valid ID number of someone born that day. */
    static String idOf(LocalDate birth) {
        // The number is area code 110105, the birth date as yyyyMMdd and sequence 003, followed by
        // a check character. The weighted sum of these 17 digits mod 11 indexes the table; for
        // example, a sum of 126 gives index 5 and check character 7.
        String id = "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "003";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    static void fill(Object host, String name, String idCard) {
        ((TextView) view(host, "et_Name")).setText(name);
        ((TextView) view(host, "et_Card")).setText(idCard);
        view(host, "img_card_smt").performClick();
    }

    void answered(String path, int before) throws Exception {
        answered(server, "realName/" + path, before);
    }

    int requests(String path) {
        return requests(server, "realName/" + path);
    }

    /** Waits for a request to the path (under /sdk/) after the given count, and for its answer to be applied. */
    static void answered(LocalServer server, String path, int before) throws Exception {
        // the hub's request threads post their answers to the main looper before they end
        waitFor(() -> requests(server, path) > before && !StartTest.running(AccountController.class));
        // Once the threads have ended, running the posted answer here applies it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int requests(LocalServer server, String path) {
        int n = 0;
        for (LocalServer.Request request : server.received()) {
            // Only exact matches of /sdk/ plus the path are counted.
            n += request.path.equals("/sdk/" + path) ? 1 : 0;
        }
        return n;
    }

    /** Logs in as a quick registration does: the login screen as it stands when the account state is answered. */
    LoginActivity quickRegister() throws Exception {
        game.login();
        // game.login only starts LoginActivity; building the screen from that intent makes its own
        // lifecycle run.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        view(login, "f_newer_qregist").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Advances the looper's clock by two seconds so that steps the click posted with a delay
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Either outcome ends the wait: the real-name page for an unverified account, or the
        // screen closing for an account that needs none.
        waitFor(() -> requests("state.do") > 0 && (page(login) instanceof RealNameFragment || login.isFinishing()));
        return login;
    }

    static Object page(LoginActivity activity) {
        // The current page is whatever fragment sits in the content view.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The hub's state as a login leaves it, for an account of the given type (1: generated). */
    void loggedIn(String name, int accountType) {
        // The store's session entry is what lets the server accept the session id; no login
        // request is sent.
        sdk.store.sessions.put("s-" + name, name);
        controller.sessionId = "s-" + name;
        controller.setLoggedIn(true);
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setLoginType(accountType);
        user.setUserId(1001);
        controller.currentUser = user;
    }

    String[] verify(String name, String idCard) throws Exception {
        // A one-slot array lets the anonymous callback hand the answer out.
        String[] answer = new String[1];
        // The dialog record is cleared so that a TipsDialog left from an earlier call does not end
        // this wait at once.
        ShadowDialog.reset();
        controller.verifyIdentity(name, idCard, controller.deviceId, controller.sessionId, true, new CardAuthCallback() {
            @Override
            public void onAuthResult(SubCardInfo info) {
                answer[0] = info.getAuthenResult();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = "error " + code + " " + message;
            }
        }, game);
        // A TipsDialog instead of a callback leaves the slot null, and the caller reads that null
        // as the answer.
        waitFor(() -> answer[0] != null || ShadowDialog.getLatestDialog() instanceof TipsDialog);
        return answer;
    }

    @Test
    public void aNewAccountVerifiesItsIdentityAfterLoginAndTheNextLoginGoesStraightIn() throws Exception {
        LoginActivity login = quickRegister();
        assertTrue(page(login) instanceof RealNameFragment);
        // The close button is hidden on the real-name page.
        assertEquals(View.GONE, view(login, "close").getVisibility());
        StartTest.screen(login, "r1-real-name");
        view(login, "txt_real_agreement").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        view(ShadowDialog.getLatestDialog(), "submit").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // These are the same 17 digits as ADULT, but with check character 1 where the sum needs X,
        // so the number is refused before any verify.do request.
        fill(login, "张三", "110105194912310021");
        assertEquals("身份证号码校验码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("verify.do"));
        fill(login, "张三", ADULT);
        waitFor(login::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        String name = controller.currentUser.getUserName();
        assertEquals(ADULT, sdk.store.identities.get(name).idCard);

        // back in the game: an adult plays on without a notice
        gameController.pause().resume();
        answered("playTime.do", 0);
        assertFalse(controller.restricted);
        assertNull(tip());

        // the next login: verified, the login screen closes
        game.login();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        view(again, "qstart_login_bt").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This is the second state.do in the test, after the one from the quick registration.
        waitFor(() -> requests("state.do") == 2 && again.isFinishing());
        assertFalse(page(again) instanceof RealNameFragment);
        assertFalse(controller.needsRealName);
    }

    @Test
    public void eachAnswerOfTheVerification() throws Exception {
        loggedIn("mly0000001", 0);
        // Answers are the authentication results as strings. An empty name gets -1, the ADULT
        // number gets 1, and a second identity for the already verified account gets -2.
        assertEquals("-1", verify("", ADULT)[0]);
        assertEquals("1", verify("张三", ADULT)[0]);
        assertEquals("-2", verify("张三", idOf(LocalDate.of(1990, 1, 1)))[0]);
        loggedIn("mly0000002", 0);
        // A fresh account also gets -2 when the check character is a lowercase x.
        assertEquals("-2", verify("李四", ADULT.toLowerCase())[0]);
        loggedIn("mly0000003", 0);
        assertEquals("0", verify("王五", "810000199001010019")[0]);
        loggedIn("mly0000004", 0);
        // A five-year-old gets a TipsDialog instead of an answer, and nothing is stored for the
        // account.
        assertNull(verify("赵六", idOf(LocalDate.now().minusYears(5)))[0]);
        assertEquals("根据防沉迷规定，您的年龄无法进行实名认证",
                ((TextView) view(ShadowDialog.getLatestDialog(), "dialog_tips_content")).getText().toString());
        assertFalse(sdk.store.identities.containsKey("mly0000004"));
        // A session the store does not know is refused with code 500.
        controller.sessionId = "nobody";
        assertEquals("error 500 请先登录", verify("张三", ADULT)[0]);
    }

    String started() {
        // Takes the intent off the queue, so each call sees only the next start; it returns null
        // when nothing started.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theAccountCheckBeforeAScreen() throws Exception {
        loggedIn("mly0000001", 0);
        Intent pay = new Intent(game, PaymentActivity.class);
        // The third argument decides whether an account that needs real name is sent to
        // BindActivity (true) or let through to the target (false).
        controller.proceed(pay, game, true);
        answered("state.do", 0);
        assertTrue(controller.needsRealName);
        assertEquals(BindActivity.class.getName(), started());
        controller.proceed(pay, game, false);
        answered("state.do", 1);
        assertEquals(PaymentActivity.class.getName(), started());
        verify("张三", ADULT);
        controller.proceed(pay, game, true);
        answered("state.do", 2);
        assertFalse(controller.needsRealName);
        assertEquals(PaymentActivity.class.getName(), started());
        controller.sessionId = "nobody";
        controller.proceed(pay, game, false);
        // With the unknown session this fourth state.do fails: a toast shows and nothing starts.
        answered("state.do", 3);
        assertEquals("获取账号状态失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    /** Checks the play time now and waits for its answer to be applied. */
    void checkPlayTime() throws Exception {
        int before = requests("playTime.do");
        // The reset makes tip() read only a dialog that this check opened.
        ShadowDialog.reset();
        controller.checkPlayTime(game);
        answered("playTime.do", before);
    }

    String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a TipsDialog, so a RealNameDialog and no dialog
        // both read as no tip.
        return dialog instanceof TipsDialog ? ((TextView) view(dialog, "dialog_tips_content")).getText().toString() : null;
    }

    @Test
    public void eachPlayTimeRule() throws Exception {
        // 2: not verified: a generated account is sent to upgrade and verify, another gets the dialog
        loggedIn("mly0000001", 1);
        checkPlayTime();
        Intent bind = shadowOf(game).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        BindActivity page = Robolectric.buildActivity(BindActivity.class, bind).setup().get();
        assertTrue(page(page) instanceof RealNameAltFragment);
        StartTest.screen(page, "r3-bind-real-name");
        loggedIn("mly0000002", 0);
        checkPlayTime();
        assertEquals("根据防沉迷规定，请先完成实名认证", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameDialog);
        StartTest.screen(dialog.getWindow().getDecorView(), "r2-real-name-dialog");
        // This number leaves verification pending rather than verified, and the next check turns
        // that into a tip.
        fill(dialog, "李四", "810000199001010019");
        waitFor(() -> !dialog.isShowing());
        assertEquals("认证审核中", ShadowToast.getTextOfLatestToast());

        // 0 with a tip while pending: no restriction; once confirmed, asked again later
        checkPlayTime();
        assertEquals("实名认证审核中，审核通过前请适度游戏", tip());
        assertFalse(controller.restricted);
        // Confirming the tip schedules the next check one playTimeInterval later. Advancing the
        // looper by exactly that interval must produce a new request.
        view(ShadowDialog.getLatestDialog(), "dialog_secret_submit").performClick();
        int asked = requests("playTime.do");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(controller.playTimeInterval));
        answered("playTime.do", asked);

        // 1: a minor on a Friday at 20:30: restricted with a tip, asked again while restricted
        ZonedDateTime friday = ZonedDateTime.of(2024, 5, 17, 20, 30, 0, 0, CHINA);
        RealNameRoutes.clock = Clock.fixed(friday.toInstant(), CHINA);
        loggedIn("mly0000003", 0);
        // The player is born twelve years before that Friday, so the verified account is a minor
        // at the fixed time.
        assertEquals("1", verify("王五", idOf(friday.toLocalDate().minusYears(12)))[0]);
        checkPlayTime();
        assertTrue(controller.restricted);
        assertEquals("您是未成年人，今日游戏时间至21:00结束", tip());

        // 3: at 21:05 the next check logs the player out
        RealNameRoutes.clock = Clock.fixed(friday.plusMinutes(35).toInstant(), CHINA);
        int restarts = Cocos2dxHelper.restarts;
        // The repeat check scheduled while restricted runs under the 21:05 clock. The game's
        // restart counter rising shows the logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(controller.playTimeInterval));
        waitFor(() -> Cocos2dxHelper.restarts > restarts);
        assertFalse(controller.loggedIn);
        assertEquals("根据防沉迷规定，当前时段无法进行游戏", ShadowToast.getTextOfLatestToast());
        // logged out: nothing is asked until the next login
        int before = requests("playTime.do");
        controller.checkPlayTime(game);
        assertEquals(before, requests("playTime.do"));

        // 0 without a tip: an adult plays on
        RealNameRoutes.clock = Clock.system(CHINA);
        loggedIn("mly0000004", 0);
        verify("赵六", ADULT);
        checkPlayTime();
        assertFalse(controller.restricted);
        assertNull(tip());
    }

    /** Asks whether the player may pay; the answer's effect is applied. */
    void checkPayment(int price) throws Exception {
        int before = requests("payCheck.do");
        ShadowDialog.reset();
        controller.checkPayment(game, new Intent(game, PaymentActivity.class), price);
        answered("payCheck.do", before);
    }

    @Test
    public void thePrePayCheck() throws Exception {
        loggedIn("mly0000001", 1);
        checkPayment(6);
        assertEquals("请先完成账号升级和实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(BindActivity.class.getName(), started());
        loggedIn("mly0000002", 0);
        checkPayment(6);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // Pending verification then blocks payment with a tip.
        verify("李四", "810000199001010019");
        checkPayment(6);
        assertEquals("实名认证审核中，审核通过后才能充值", tip());
        loggedIn("mly0000003", 0);
        verify("王五", idOf(LocalDate.now().minusYears(10)));
        // For a ten-year-old, 60 is over the single-payment limit and 50 is at it, so only 50 goes
        // through to PaymentActivity.
        checkPayment(60);
        assertEquals("根据防沉迷规定，您单次充值金额不能超过50元", tip());
        checkPayment(50);
        assertEquals(PaymentActivity.class.getName(), started());
    }
}
