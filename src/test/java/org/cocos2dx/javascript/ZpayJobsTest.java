package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanvorio.sdk.PayCallback;
import com.lanvorio.sdk.PaySdk;
import com.lanvorio.sdk.ThirdActivity;
import com.lanvorio.sdk.channel.AutoDismissDialog;
import com.lanvorio.sdk.channel.CashierDialog;
import com.lanvorio.sdk.channel.LoadingDialog;
import com.lanvorio.sdk.device.Md5Util;
import com.lanvorio.sdk.device.PaymentValidator;
import com.lanvorio.sdk.pay.PayManager;
import com.lanvorio.sdk.payment.PaymentException;
import stubs.server.LocalServer;
import stubs.server.SdkServer;
import stubs.server.ZpayRoutes;

/**
 * The ZPay SDK's payments against the server stand-in, started as a purchase starts them
 * (PaySdk.pay with the purchase's map). Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZpayJobsTest {

    LocalServer server;
    SdkServer sdk;
    Activity game;
    /**
     * Written by the SDK's callback and read by result(), which polls until an entry appears.
     */
    final List<String> results = new ArrayList<>();
    /**
     * Success and failure go into the same list as strings, so each assertion compares one value
     * such as "success" or "1012".
     */
    final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailure(String errorCode) {
            results.add(errorCode);
        }
    };

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        sdk.store.zpayApps.put("zapp", new JSONObject().put("key", "zkey"));
        // A plain Activity plays the game: order() takes its package name, and install() adds
        // packages to its package manager.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // "6001" is the default Alipay result status; the cashier test gets "1022" from it before
        // it sets other statuses.
        com.alipay.sdk.app.c_2.resultStatus = "6001";
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The map a purchase hands the SDK (PurchaseCallback.fillPayParams). */
    HashMap<String, String> order() {
        // Every value is set and the money is a whole number, so the validator accepts this map;
        // each test then changes one key to hit one failure.
        HashMap<String, String> map = new HashMap<>();
        map.put("channelId", "ch1");
        map.put("key", "zkey");
        map.put("appId", "zapp");
        map.put("appName", "游戏");
        map.put("appVersion", "4.0.1");
        map.put("packageName", game.getPackageName());
        map.put("money", "600");
        map.put("pricePointDec", "道具购买");
        map.put("pricePointName", "60钻石");
        map.put("qd", "qd1");
        map.put("cpParam", "role=1&order=9");
        return map;
    }

    void install(String packageName) {
        // Packages added to the shadow package manager are what the SDK's installed-app checks
        // find; without WeChat installed, a payment ends at once with "1011".
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        RealNameJobsTest.waitFor(condition);
    }

    String result() throws InterruptedException {
        // remove(0) takes results in arrival order, so a result no one reads would shift every
        // later assertion by one.
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    /** PaySdk.pay, then the SDK's pay activity as the system starts it. */
    ActivityController<ThirdActivity> pay(HashMap<String, String> map, boolean loading) throws Exception {
        PaySdk.getInstance().pay(game, map, callback, loading);
        // The activity may be started only after the order request is answered, so the test waits
        // for the intent and then idles the main looper to run posted work such as showing the
        // dialog.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        if (loading) { // shown while the order is asked for
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The loading dialog is still showing here; once the pay page has opened, the first
            // WeChat round checks that it is gone.
            assertTrue(dialog instanceof AutoDismissDialog && dialog.isShowing());
            StartTest.screen(dialog.getWindow().getDecorView(), "z1-zpay-loading");
        }
        // getNextStartedActivity takes the intent off the queue, so the next pay() call sees only
        // its own.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ThirdActivity.class, intent).setup();
    }

    LocalServer.Request lastOrder() {
        List<LocalServer.Request> received = server.received();
        return received.get(received.size() - 1);
    }

    @Test
    public void wechatOpensThePayPageAndAnswersWhatTheOrderQueryFinds() throws Exception {
        install("com.tencent.mm");
        String[][] cases = {{"NOTPAY", "1012"}, {"SUCCESS", "success"}, {"CLOSED", "1014"}, {"PAYERROR", "1013"}};
        for (int i = 0; i < cases.length; i++) {
            // The stub field and the dialogs are cleared, so the wait below sees only the page
            // this round opens.
            c.r.a.a.b.c_2.openedUrl = null;
            ShadowDialog.reset();
            ActivityController<ThirdActivity> third = pay(order(), i == 0);
            waitFor(() -> c.r.a.a.b.c_2.openedUrl != null);
            String id = String.format("wx%04d", i + 1);
            assertTrue(c.r.a.a.b.c_2.openedUrl.endsWith("/sp/h5pay.e?prepay_id=" + id + "&type=android"));
            if (i == 0) {
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                LocalServer.Request request = lastOrder();
                // The expected sign is an MD5 of a string that starts with ch1, qd1 and zapp from
                // order() and ends with the merchant key zkey.
                assertEquals(Md5Util.md5("ch1qd1zapp01000200010000000zkey"), request.param("sign"));
                assertEquals("7,4", request.param("payType"));
                assertEquals("role=1&order=9", request.param("cpparam"));
                assertEquals("游戏", request.param("app_name"));
                assertEquals("6.0.00", request.headers.get("sdkversion"));
            }
            ZpayRoutes.settle(sdk.store, id, cases[i][0]);
            third.pause().resume(); // back from the pay page
            assertEquals(cases[i][1], result());
            assertTrue(third.get().isFinishing());
        }
    }

    @Test
    public void thePayPluginAnswersThroughTheActivityResult() throws Exception {
        install("com.tencent.mm");
        // With wxType "7" on the app, the payment leaves through the stub whose params field is
        // checked below, not through the pay page.
        sdk.store.zpayApps.get("zapp").put("wxType", "7");
        String[][] cases = {{"01", "success"}, {"00", "1012"}, {"-1", "1013"}};
        for (int i = 0; i < cases.length; i++) {
            // Cleared so the wait below sees only this round's parameters.
            c.h.a.b.a_2.params = null;
            ActivityController<ThirdActivity> third = pay(order(), false);
            waitFor(() -> c.h.a.b.a_2.params != null);
            // Both counters follow the round: i=0 expects "tk0001,ch1,zp0001,30", and ch1 is the
            // channelId from order().
            assertEquals(String.format("tk%04d,ch1,zp%04d,30", i + 1, i + 1), c.h.a.b.a_2.params);
            // The result is handed in directly with request code 1, result code 4128 and the
            // respCode of the case; "01" must end as success, "00" as 1012 and "-1" as 1013.
            shadowOf(third.get()).callOnActivityResult(1, 4128, new Intent().putExtra("respCode", cases[i][0]));
            assertEquals(cases[i][1], result());
            assertTrue(third.get().isFinishing());
        }
    }

    @Test
    public void aWechatPaymentFailsWithTheCodeOfWhatStoppedIt() throws Exception {
        // WeChat is not installed yet, so this first payment stops before any order is stored.
        pay(order(), false);
        assertEquals("1011", result()); // WeChat is not installed
        install("com.tencent.mm");
        sdk.store.zpayApps.get("zapp").put("key", "other");
        pay(order(), false);
        assertEquals("1003", result()); // the sign is not the merchant's
        HashMap<String, String> map = order();
        map.put("appId", "nobody");
        pay(map, false);
        assertEquals("1002", result());
        // The key is restored, so the negative money case fails only on the amount.
        sdk.store.zpayApps.get("zapp").put("key", "zkey");
        map = order();
        map.put("money", "-5");
        pay(map, false);
        assertEquals("1004", result());
        PayManager.orderUrl = server.url("/sp/none"); // answered 404
        pay(order(), false);
        assertEquals("1005", result());
        PayManager.orderUrl = server.url("/none").replaceFirst(":\\d+/", ":1/");
        pay(order(), false);
        assertEquals("1005", result());
        assertTrue(sdk.store.zpayOrders.isEmpty());
    }

    @Test
    public void theRequestIsRefusedBeforeAnythingStarts() throws Exception {
        PaymentValidator validator = PaymentValidator.getInstance();
        // Each case overrides one key of a valid order, and reasons[i] is the exception message
        // that key must produce; an empty qd hits the empty-parameter check.
        String[][] cases = {{"qd", ""}, {"packageName", "com.other.game"}, {"appName", "其他"}, {"money", "6.5"}};
        String[] reasons = {"map中有参数为空", "包名出错,正确的包名:" + game.getPackageName(), "应用名出错,正确的应用名:游戏", "金额为整数"};
        for (int i = 0; i < cases.length; i++) {
            HashMap<String, String> map = order();
            map.put(cases[i][0], cases[i][1]);
            try {
                validator.validateRequest(game, map);
                fail(cases[i][0]);
            } catch (PaymentException e) {
                assertEquals(reasons[i], e.getMessage());
            }
        }
        // The validator also shows its last message as a toast.
        assertEquals("金额为整数", ShadowToast.getTextOfLatestToast());
        // Through PaySdk.pay the same invalid money starts no activity and is reported as "1000".
        PaySdk.getInstance().pay(game, map(order(), "money", "6.5"), callback, false);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("1000", result());

        // With H5PayActivity removed from the package manager, validateRequest throws a plain
        // RuntimeException naming the missing activity, not a PaymentException; this runs last
        // because the removal stays for the rest of the test.
        shadowOf(game.getPackageManager()).removeActivity(new ComponentName(game, "com.alipay.sdk.app.H5PayActivity"));
        try {
            validator.validateRequest(game, order());
            fail();
        } catch (RuntimeException e) {
            assertEquals("没有在AndroidManifest.xml中检测到:com.alipay.sdk.app.H5PayActivity", e.getMessage());
        }
    }

    @Test
    public void theLoadingDialogShowsAgainAndPadsItsBoxEvenly() throws Exception {
        // Showing, dismissing and showing again checks that one dialog instance can be reopened.
        LoadingDialog loading = new LoadingDialog(game);
        AutoDismissDialog dialog = loading.createDialog();
        dialog.show();
        dialog.dismiss();
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // made again from the same views; the background's padding markers leave 5 px on each side
        View box = ((ViewGroup) loading.createDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The four paddings are joined into one string, so a failure shows all of them at once.
        assertEquals("5 5 5 5", box.getPaddingLeft() + " " + box.getPaddingTop() + " " + box.getPaddingRight() + " " + box.getPaddingBottom());
    }

    /**
     * Returns the map it changed, so a changed order can be passed inline.
     */
    static HashMap<String, String> map(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return map;
    }

    /** The cashier for the current order, as PayManager's handler shows it (message 1). */
    CashierDialog cashier() throws Exception {
        // The handler field is private, so it is read by reflection; message 1 asks it to show the
        // cashier, as the SDK does.
        Field handler = PayManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(PayManager.getInstance())).sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        CashierDialog dialog = (CashierDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    void choose(Dialog cashier, String tag) {
        // Options are found by view tag ("alipay", "wx", "close"), and every choice must close the
        // cashier.
        cashier.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cashier.isShowing());
    }

    @Test
    public void theCashierPaysWithAlipayOrWechatOrCloses() throws Exception {
        // This calls PayManager directly while Alipay is not installed, so it ends with "1021" and
        // shows no cashier.
        PayManager.getInstance().pay(game, order(), callback, "1000200020000000", false);
        assertEquals("1021", result()); // Alipay is not installed
        install("com.eg.android.AlipayGphone");
        CashierDialog cashier = cashier();
        StartTest.screen(cashier.getWindow().getDecorView(), "z2-zpay-cashier");
        choose(cashier, "alipay");
        assertEquals("1022", result()); // the payer left Alipay unpaid
        // The Alipay stub keeps the order string the SDK handed it, and this checks the app id,
        // method and sign in it.
        String paid = com.alipay.sdk.app.c_2.lastOrder;
        assertTrue(paid, paid.contains("app_id=zapp") && paid.contains("method=alipay.trade.app.pay") && paid.contains("&sign="));
        // Alipay orders carry payType "5", where the WeChat order sent "7,4".
        assertEquals("5", lastOrder().param("payType"));
        // The digits inside the signed string are "0" followed by the "1000200020000000" passed to
        // pay above.
        assertEquals(Md5Util.md5("ch1qd1zapp01000200020000000zkey"), lastOrder().param("sign"));

        // With status "9000" the next Alipay choice reports success; with "4000" it reports
        // "1023".
        com.alipay.sdk.app.c_2.resultStatus = "9000";
        choose(cashier(), "alipay");
        assertEquals("success", result());
        com.alipay.sdk.app.c_2.resultStatus = "4000";
        choose(cashier(), "alipay");
        assertEquals("1023", result());

        // Closing the cashier reports "1001"; choosing wx reports nothing and starts
        // ThirdActivity.
        choose(cashier(), "close");
        assertEquals("1001", result());
        choose(cashier(), "wx");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), intent.getComponent().getClassName());
    }
}
