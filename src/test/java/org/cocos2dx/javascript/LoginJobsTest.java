/*
 * Drives the SDK's login screens under Robolectric against a local server that is started fresh
 * for each test. start() brings up the server and a new game. login() makes the game ask for its
 * login activity, then builds that activity from the intent the game started. Small helpers find
 * views by resource name, click, type and read text, and each click idles the main looper so
 * fragment changes land before the next assertion; server answers are awaited in real time with
 * waitFor. restart() builds a new game but keeps the accounts saved on the device, so tests that
 * restart check what lasts between launches.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.RealNameJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AccountController;
import app.login.AccountFragment;
import app.login.AgreementFragment;
import app.login.AutoLoginFragment;
import app.login.BindAccountFragment;
import app.login.BindPageFragment;
import app.login.ChangeBindFragment;
import app.login.LoginMenuFragment;
import app.login.PhoneLoginFragment;
import app.login.QuickStartFragment;
import app.login.RealNameFragment;
import app.sdk.utils.ResUtils;
import c.l.a.a.buffer.BufferFactory;
import c.l.a.a.recorder.record.ActionRecord;
import org.cocos2dx.lib.Cocos2dxHelper;
import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.SdkServer;
import zty.sdk.activity.LoginActivity;

/**
 * The login jobs as a player does them: the game starts, calls login(), and the player goes through
 * the SDK's pages against the server stand-in. Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {

    private LocalServer server;
    private SdkServer sdk;
    /**
     * The current game; restart() replaces it, so login() always opens from the latest launch.
     */
    private StartSDKActivity game;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        // events and restarts are static and would carry over from earlier tests, while later
        // assertions read events.get(0) as this test's first message to the game.
        Cocos2dxHelper.events.clear();
        Cocos2dxHelper.restarts = 0;
        restart();
    }

    @After
    public void stop() {
        // Stopped after every test so that each start() listens on a new server.
        server.stop();
    }

    /** Starts the game anew, as after the process ended: a new hub, initialised and activated. */
    private void restart() throws Exception {
        game = StartTest.newGame().get();
    }

    /** The game's login(): the login screen it opens. */
    private LoginActivity login() {
        game.login();
        // The game's login() only records the activity it would start; the intent is taken from
        // the shadow and built through setup(), so the first page's fragment is attached before
        // the test looks at it.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }


    private static View view(Activity activity, String id) {
        // Ids are looked up by resource name through ResUtils.getIdId, so callers pass the names
        // used in the SDK's layouts.
        return activity.findViewById(ResUtils.getIdId(activity, id));
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // idle() runs what the click posted to the main looper, such as fragment transactions, but
        // not delayed tasks or answers still coming from the server, which autoLogin and waitFor
        // cover.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static Fragment page(LoginActivity activity) {
        // The shown page is the fragment held in the content view, and tests check its class to
        // know which step of the flow is on screen.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** AutoLoginFragment sends its request two seconds after it shows; waits until the answer is in. */
    private static void autoLogin(LoginActivity activity, BooleanSupplier answered) throws InterruptedException {
        assertTrue(page(activity) instanceof AutoLoginFragment);
        // Moves the looper clock on two seconds so the delayed request goes out, then waits in
        // real time because the server's answer does not arrive on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(answered);
    }

    private String loggedInAs(String name) throws Exception {
        // For example, an account stored with userId 5 gives "loginsuccess;mly5".
        return "loginsuccess;mly" + sdk.store.accounts.get(name).getInt("userId");
    }

    /** After a login: the account state was asked, and the login screen asks for real-name or closes. */
    private static void accountStateAnswered(LoginActivity activity) throws InterruptedException {
        // Either outcome ends the wait: a RealNameFragment when the server asks for real-name, or
        // the activity finishing when it does not.
        waitFor(() -> page(activity) instanceof RealNameFragment || activity.isFinishing());
    }

    /** Logs in from the page the login screen shows, through the account-and-password page. */
    private void logIn(LoginActivity activity, String opener, String name, String password) throws Exception {
        click(activity, opener);
        type(activity, "et_account", name);
        type(activity, "et_password", password);
        click(activity, "bt_submit");
        // Counting before the answer lets a later login in the same test wait for its own message
        // rather than stop at an earlier one.
        int before = Cocos2dxHelper.events.size();
        autoLogin(activity, () -> Cocos2dxHelper.events.size() > before);
        accountStateAnswered(activity);
    }

    @Test
    public void quickRegisterMakesAnAccountSavesItsPictureAndLogsTheGameIn() throws Exception {
        LoginActivity activity = login();
        // With no saved account yet, the first launch opens on the menu page.
        assertTrue(page(activity) instanceof LoginMenuFragment);
        StartTest.screen(activity, "2-login-menu");
        click(activity, "f_newer_qregist");
        StartTest.screen(activity, "3-quick-register");
        // Quick register logs straight in, so the first game event marks the end of its login
        // request.
        autoLogin(activity, () -> !Cocos2dxHelper.events.isEmpty());
        accountStateAnswered(activity);
        // The last request the server received was the real-name state query, which shows the
        // account state was asked after the login.
        assertEquals("/sdk/realName/state.do", server.received().get(server.received().size() - 1).path);

        JSONObject account = sdk.store.accounts.values().iterator().next();
        String name = account.getString("loginAccount");
        // Generated names are "mly" followed by seven lowercase letters or digits, and this
        // account is stored with isAuto 1, while the typed register in the next test stores 0.
        assertTrue(name.matches("mly[a-z0-9]{7}"));
        assertEquals(1, account.getInt("isAuto"));
        assertEquals(loggedInAs(name), Cocos2dxHelper.events.get(0));
        assertEquals(name, AccountController.getInstance().currentUser.getUserName());
        // Activation turned the ad reports on: the register reached the action recorder.
        waitFor(() -> !BufferFactory.create("action_records", ActionRecord.class, false).read(30).isEmpty());
        assertEquals("REGISTER", BufferFactory.create("action_records", ActionRecord.class, false).read(30).get(0).getActionType());
        // The quick register saved one PNG to external storage; it is copied beside the
        // screenshots so it can be looked at.
        File[] pictures = Environment.getExternalStorageDirectory().listFiles((dir, file) -> file.endsWith(".png"));
        assertEquals(1, pictures.length);
        Files.copy(pictures[0].toPath(), Paths.get("target/screens/3-saved-account-picture.png"), StandardCopyOption.REPLACE_EXISTING);
        // The welcome toast has its own view, whose txt_admin text is the new account's name.
        View welcome = ShadowToast.getLatestToast().getView();
        assertEquals(name, ((TextView) welcome.findViewById(ResUtils.getIdId(activity, "txt_admin"))).getText().toString());
    }

    @Test
    public void registerRefusesATakenNameAndEmptyFieldsThenRegistersTheChosenName() throws Exception {
        // A stored account named "taken" is what makes the server refuse that name below.
        AccountRoutes.add(sdk.store, "taken", "secret", false);
        LoginActivity activity = login();
        click(activity, "f_newer_regist");
        assertTrue(page(activity) instanceof AccountFragment);
        // Both fields empty is refused on the page itself, since the error is there right after
        // the click without waiting for the server.
        click(activity, "bt_submit");
        assertEquals("账号和密码不能为空", text(activity, "txt_error"));
        type(activity, "et_account", "taken");
        type(activity, "et_password", "mine");
        click(activity, "bt_submit");
        // After the auto-login page, a refused register goes back to AccountFragment, and that
        // return is what ends the wait.
        autoLogin(activity, () -> page(activity) instanceof AccountFragment);
        assertEquals("该账号已被注册", text(activity, "txt_error"));
        StartTest.screen(activity, "4-register-refused");

        type(activity, "et_account", "player1");
        type(activity, "et_password", "mine");
        click(activity, "bt_submit");
        autoLogin(activity, () -> !Cocos2dxHelper.events.isEmpty());
        accountStateAnswered(activity);
        // player1 only exists in the store after this submit, so the lookup also proves the
        // register reached the server.
        assertEquals(0, sdk.store.accounts.get("player1").getInt("isAuto"));
        assertEquals(loggedInAs("player1"), Cocos2dxHelper.events.get(0));
    }

    @Test
    public void logInRefusesAWrongPasswordWithTheServersMessageAndStaysOnThePage() throws Exception {
        AccountRoutes.add(sdk.store, "player2", "right", false);
        LoginActivity activity = login();
        click(activity, "f_newer_login");
        type(activity, "et_account", "player2");
        type(activity, "et_password", "wrong");
        click(activity, "bt_submit");
        // A refused login goes back from the auto-login page to PhoneLoginFragment with the typed
        // account kept, and that return ends the wait.
        autoLogin(activity, () -> page(activity) instanceof PhoneLoginFragment);
        assertEquals("密码错误", text(activity, "txt_error"));
        assertEquals("player2", text(activity, "et_account"));
        StartTest.screen(activity, "5-login-refused");
        // No message reached the game, so a refused login sends it nothing.
        assertTrue(Cocos2dxHelper.events.isEmpty());

        // Only the password is typed again; the account field still holds player2.
        type(activity, "et_password", "right");
        click(activity, "bt_submit");
        autoLogin(activity, () -> !Cocos2dxHelper.events.isEmpty());
        accountStateAnswered(activity);
        assertEquals(loggedInAs("player2"), Cocos2dxHelper.events.get(0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void savedAccountsAreListedSwitchedDeletedForGoodAndEnterTheGame() throws Exception {
        // "second" gets 二号 as its shown name, which the quick-start page and the account list show
        // in place of the login name.
        AccountRoutes.add(sdk.store, "first", "p1", false).remove("updateLoginAccount"); // no shown name: null
        AccountRoutes.add(sdk.store, "second", "p2", true).put("updateLoginAccount", "二号");
        // Each logIn saves the account on the device; after the restart the saved account makes
        // the screen open on QuickStartFragment, where logIn starts from qstart_susn_iv.
        logIn(login(), "f_newer_login", "first", "p1");
        restart();
        LoginActivity activity = login();
        assertTrue(page(activity) instanceof QuickStartFragment);
        logIn(activity, "qstart_susn_iv", "second", "p2");

        restart();
        activity = login();
        // The latest login is the one shown, under its shown name.
        assertEquals("二号", text(activity, "qstart_name_tv"));
        StartTest.screen(activity, "6-saved-accounts");
        click(activity, "login_name_layout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The account popup is as wide as the name row it drops from.
        assertEquals(view(activity, "login_name_layout").getWidth(), shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth());
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // The list keeps the shown account at position 0, so position 1 holds the other one: first
        // before the switch, second after it.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("first", ((TextView) first.findViewById(ResUtils.getIdId(activity, "content_tv"))).getText().toString());
        first.findViewById(ResUtils.getIdId(activity, "content_tv")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("first", text(activity, "qstart_name_tv"));

        View second = list.getAdapter().getView(1, null, list);
        assertEquals("二号", ((TextView) second.findViewById(ResUtils.getIdId(activity, "content_tv"))).getText().toString());
        second.findViewById(ResUtils.getIdId(activity, "delete_content")).performClick();
        // Deleting asks for confirmation; the positive button confirms, and idling runs the
        // removal before the count is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        // After a restart only first is left, which shows the deletion was stored on the device
        // and not just dropped from the popup.
        restart();
        activity = login();
        assertEquals(1, AccountController.getInstance().accountList.size());
        assertEquals("first", text(activity, "qstart_name_tv"));
        click(activity, "qstart_login_bt");
        int before = Cocos2dxHelper.events.size();
        autoLogin(activity, () -> Cocos2dxHelper.events.size() > before);
        accountStateAnswered(activity);
        // Earlier logins in this test already left events, so this login's message is the last
        // one, not the first.
        assertEquals(loggedInAs("first"), Cocos2dxHelper.events.get(Cocos2dxHelper.events.size() - 1));
    }

    @Test
    public void agreementOpensFromTheMenuAndBackReturnsToIt() throws Exception {
        LoginActivity activity = login();
        click(activity, "txt_zcxy");
        assertTrue(page(activity) instanceof AgreementFragment);
        assertTrue(shadowOf((android.webkit.WebView) view(activity, "webView1")).getLastLoadedUrl().endsWith("/Agreement_tjy.html"));
        StartTest.screen(activity, "7-agreement");
        // back returns to the menu page instead of closing the login screen.
        click(activity, "back");
        assertTrue(page(activity) instanceof LoginMenuFragment);
    }

    @Test
    public void phoneBindingRefusesAWrongCodeAndBindsWithTheIssuedOne() throws Exception {
        AccountRoutes.add(sdk.store, "binder", "pw", false);
        logIn(login(), "f_newer_login", "binder", "pw");
        restart();
        LoginActivity activity = login();
        assertEquals("未绑定", text(activity, "qstart_bind_iv_text"));
        // qstart_cpsd_iv opens BindAccountFragment; back then returns to the quick-start page so
        // the bind image can be tapped.
        click(activity, "qstart_cpsd_iv");
        assertTrue(page(activity) instanceof BindAccountFragment);
        click(activity, "back");
        click(activity, "qstart_bind_iv_image");
        assertTrue(page(activity) instanceof BindPageFragment);
        type(activity, "et_phone", "13800000000");
        click(activity, "bt_get_code");
        // The issued code is only known from the server's store, so the test waits until it has
        // been stored.
        waitFor(() -> sdk.store.codes.containsKey("13800000000"));
        String code = sdk.store.codes.get("13800000000");
        // Any other six digits make a wrong code: "111111" if the issued code happens to be
        // "000000", otherwise "000000".
        type(activity, "et_code", code.equals("000000") ? "111111" : "000000");
        click(activity, "bt_submit");
        // activity is assigned again further down, so the lambdas below need this effectively
        // final copy.
        LoginActivity binding = activity;
        waitFor(() -> text(binding, "txt_error").equals("验证码错误"));
        StartTest.screen(activity, "8-bind-refused");

        type(activity, "et_code", code);
        click(activity, "bt_submit");
        // With the right code the flow goes back to the quick-start page and the server's account
        // has bStatus "true".
        waitFor(() -> page(binding) instanceof QuickStartFragment);
        assertEquals("已绑定", text(activity, "qstart_bind_iv_text"));
        assertEquals("true", sdk.store.accounts.get("binder").getString("bStatus"));

        // After a restart the bound state still shows, and the bind image now opens
        // ChangeBindFragment, titled with the bound number.
        restart();
        activity = login();
        assertEquals("已绑定", text(activity, "qstart_bind_iv_text"));
        click(activity, "qstart_bind_iv_image");
        assertTrue(page(activity) instanceof ChangeBindFragment);
        assertEquals("更换绑定手机（13800000000）", text(activity, "txt_title"));
    }

    @Test
    public void theGameSwitchesAccountLogsOutAndAsksBeforeExiting() throws Exception {
        AccountRoutes.add(sdk.store, "gamer", "pw", false);
        logIn(login(), "f_newer_login", "gamer", "pw");
        // changeAccount restarts the game once, empties userId and starts the login screen on
        // QuickStartFragment through the LoginActivity.PAGE extra.
        game.changeAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Cocos2dxHelper.restarts);
        assertEquals("", Cocos2dxHelper.userId);
        assertEquals(QuickStartFragment.class.getName(), shadowOf(game).getNextStartedActivity().getStringExtra(LoginActivity.PAGE));

        // Releasing back on the game opens the exit dialog; its negative button closes the dialog
        // and leaves the game running.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        StartTest.screen(exit.getWindow().getDecorView(), "9-exit");
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // A one-element array lets the callback lambda set a flag that the test reads afterwards.
        boolean[] ended = new boolean[1];
        AccountController.exit(game, result -> ended[0] = true, result -> { }, null);
        // exit shows its own dialog, and the positive button is what runs the first callback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ended[0]);
    }
}
