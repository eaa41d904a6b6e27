package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import action.report.event.EventQueue;
import app.config.AccountController;
import app.floating.FloatWindowManager;
import app.pay.PayClient;
import c.l.a.a.network.Uploader;
import com.aldalin.dlpaysdk.activity.NoViewActivity;
import com.aldalin.dlpaysdk.activity.PayManager;
import pay.net.CrashReporter;
import pay.net.PayNetworkHandler;
import app.config.SdkConfig;
import app.sdk.net.RoleInfoUploader;
import app.sdk.utils.ResUtils;
import paycore.base.common.ApiClient;
import stubs.server.DlPayRoutes;
import stubs.server.LocalServer;
import stubs.server.PayFlowRoutes;
import stubs.server.ReportRoutes;
import stubs.server.RoleInfoRoutes;
import stubs.server.SdkServer;
import zty.sdk.activity.LoginActivity;

/**
 * The start: the launcher activity initialises the SDK against the server stand-in, then the game
 * calls login(). Each screen shown is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsActivatesAgainstTheServerAndOpensTheFirstRunMenu() throws Exception {
        LocalServer server = LocalServer.start();
        // The routes and URL fields are set before the activity is built, because building it
        // already sends the register and activate requests.
        SdkServer sdk = serve(server);
        try {
            // newGame returns only once serviceQq is set, so the activation round trip is over
            // before the requests are counted.
            StartSDKActivity game = newGame().get();
            AccountController controller = AccountController.getInstance();
            List<String> paths = new ArrayList<>();
            // received() lists requests in arrival order, so the assertion fixes the order too,
            // and any extra request at start makes the list longer and fails the test.
            for (LocalServer.Request request : server.received()) {
                paths.add(request.path);
            }
            assertEquals(Arrays.asList("/sdk/device/register.do", "/sdk/device/activate.do"), paths);
            assertEquals(sdk.store.devices.keySet().iterator().next(), controller.deviceId);
            assertEquals(sdk.store.settings.get("kefu_qq"), controller.serviceQq);
            screen(game, "1-game");

            // login() starts LoginActivity by intent instead of drawing a view itself;
            // getNextStartedActivity takes that intent off the queue.
            game.login();
            Intent login = shadowOf(game).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("app.login.LoginMenuFragment", login.getStringExtra(LoginActivity.PAGE));
            // Building from the captured intent hands the PAGE extra to the activity; idling the
            // main looper runs the work it posted, so the menu views exist before they are
            // checked.
            LoginActivity menu = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Ids are looked up by resource name through ResUtils, and the name is also the
            // failure message, so a hidden choice is named in the report.
            for (String choice : new String[] {"f_newer_qregist", "f_newer_regist", "f_newer_login", "txt_zcxy"}) {
                assertTrue(choice, menu.findViewById(ResUtils.getIdId(menu, choice)).isShown());
            }
            screen(menu, "2-login-menu");
        } finally {
            server.stop();
        }
    }

    /** A new game process: a new hub (the hub outlives a test, this start's is not logged in), the game started and the SDK activated. */
    static ActivityController<StartSDKActivity> newGame() throws Exception {
        // Clearing the static field drops the controller left by an earlier test, which may
        // already be logged in.
        Field instance = AccountController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityController<StartSDKActivity> game = Robolectric.buildActivity(StartSDKActivity.class).setup();
        RealNameJobsTest.waitFor(() -> AccountController.getInstance().serviceQq != null);
        return game;
    }

    /** The server stand-in's routes, and the code's URL settings pointed at it. */
    static SdkServer serve(LocalServer server) {
        SdkServer sdk = SdkServer.install(server);
        // These fields are static and outlive a test, so each test that calls serve points them
        // again at its own server's port.
        SdkConfig.primaryUrl = server.url("/sdk");
        noFloatButton();
        PayClient.url = server.url("/payplugin");
        ReportRoutes.install(server);
        EventQueue.url = server.url("/baidu/actions");
        Uploader.url = server.url("/gdt/actions");
        CrashReport.setServerUrl(server.url("/bugly"));
        com.lanvorio.sdk.pay.PayManager.orderUrl = server.url("/sp/disanfangSDKJieKou.e");
        base.pay.wechat.order.query.OrderQuery.url = server.url("/sp/orderQuery.e");
        PayFlowRoutes.install(server);
        ApiClient.url = server.url("/payflow");
        RoleInfoRoutes.install(server);
        RoleInfoUploader.roleInfoUrl = server.url("/sdk/userRoleInfo/updateRoleInfo.do");
        // An empty path gives the server's root, and the helper's requests add their own paths to
        // it.
        app.sdk.utils.HttpHelper.baseUrl = server.url("");
        app.login.NewsCenterFragment.pageUrl = server.url("/htmlsupport/androidH5/online.html");
        app.login.GiftWebPage.pageUrl = server.url("/sdkweb/gift/gift.html");
        app.login.RealNameFragment2.pageUrl = server.url("/portal/realNameAuthentication/index.do");
        app.login.RecordFragment.pageUrl = server.url("/portal/payRecord/index.do");
        app.login.AgreementFragment.creditUrl = server.url("/portal/realNameAuthentication/protocol.do?game_id=431");
        DlPayRoutes.install(server);
        PayManager.orderUrl = server.url("/dlpay/order");
        PayManager.publicKey = DlPayRoutes.publicKey;
        PayNetworkHandler.answerKey = DlPayRoutes.publicKey;
        NoViewActivity.resultUrl = server.url("/dlpay/result");
        CrashReporter.logUrl = server.url("/dlpay/log");
        return sdk;
    }

    /**
     * FloatWindowManager keeps the button it shows in static fields, which outlive a test's windows:
     * each run starts without one, as a new process does.
     */
    static void noFloatButton() {
        try {
            Field added = FloatWindowManager.class.getDeclaredField("added");
            added.setAccessible(true);
            // Setting the static added flag to false makes the next show behave as the first one
            // in a new process.
            added.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a thread other than this one runs code of the class or of its inner classes. */
    public static boolean running(Class<?> owner) {
        // getAllStackTraces takes a snapshot, so a thread may start or end right after the check;
        // callers poll in a loop for that reason.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // The current thread is skipped, so the caller's own frames never count; the
                // prefix match also takes in frames of nested classes such as Owner$1.
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(owner.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The decor view covers the whole window, including the status and title areas the content
     * view leaves out.
     */
    static void screen(Activity activity, String name) throws Exception {
        screen(activity.getWindow().getDecorView(), name);
    }

    static void screen(View view, String name) throws Exception {
        // The view has to be laid out already, because createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark fill shows in the PNG wherever the view draws nothing, so transparent parts
        // stand out against it.
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        File dir = new File("target/screens");
        // mkdirs does nothing when the directory exists; a screen with the same name overwrites
        // the earlier file.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
