package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AccountController;
import app.login.PayChannelPage;
import app.sdk.utils.ResUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.PayRoutes;
import stubs.server.RealNameRoutes;
import stubs.server.SdkServer;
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
    AccountController controller;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        Field instance = AccountController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(StartSDKActivity.class).setup().get();
        controller = AccountController.getInstance();
        waitFor(() -> controller.serviceQq != null);
        AccountRoutes.add(sdk.store, "payer", "pw", false);
        identity(LocalDate.of(1990, 1, 1));
        game.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        click(login, "f_newer_login");
        ((TextView) view(login, "et_account")).setText("payer");
        ((TextView) view(login, "et_password")).setText("pw");
        click(login, "bt_submit");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(login::isFinishing);
    }

    @After
    public void stop() {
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

    int requests(String path) {
        int n = 0;
        for (LocalServer.Request request : server.received()) {
            n += request.path.equals("/sdk/" + path) ? 1 : 0;
        }
        return n;
    }

    /** The game buys; returns the activity the pre-pay check opened, or null. */
    Intent buy(String product, int price) throws Exception {
        int before = requests("realName/payCheck.do");
        ShadowDialog.reset();
        game.payForProductID(product, "60钻石", price, "cp-001");
        waitFor(() -> requests("realName/payCheck.do") > before);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void theGamesPurchasePassesThePrePayCheckAndOpensTheChannelPage() throws Exception {
        Intent intent = buy("com.hottw.3", 1);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", server.received().get(server.received().size() - 1).param("amount"));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(pay) instanceof PayChannelPage);
        for (String row : new String[] {"Lin_MZB", "Lin_ALi", "Lin_Wac", "Lin_CFT", "Lin_YHK", "Lin_CZK", "Lin_DK"}) {
            assertTrue(row, view(pay, row).isShown());
        }
        StartTest.screen(pay, "p1-channels");
        assertEquals("cp-001", controller.cpOrderId);

        // not in the table: the game's price; a minor's limit refuses it
        identity(LocalDate.now().minusYears(12));
        assertNull(buy("com.other", 60));
        assertEquals("60", server.received().get(server.received().size() - 1).param("amount"));
        assertEquals("根据防沉迷规定，您单次充值金额不能超过50元",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResUtils.getIdId(game, "dialog_tips_content"))).getText().toString());
    }
}
