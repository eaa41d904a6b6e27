/*
 * Pays through the game's payment page on its two pay-plugin rows, with a PayJobsTest instance
 * supplying the game, the local server and its store. Tapping a row must start the plugin's
 * WxPayActivity, and that screen must then send an intent to com.tencent.mm. The test settles the
 * trade on the server and cycles the screen back to the foreground so it queries the result. A
 * paid trade reaches the game as one notice; a cancelled one leaves the page open and adds none.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.pay.wx.ui.WxPayActivity;
import stubs.server.PayPluginRoutes;
import stubs.server.PayRoutes;
import zty.sdk.activity.PaymentActivity;

/**
 * The pay plugin's two rows of the channel page (WeChat way 7, Alipay way 2), after the game's purchase
 * as PayJobsTest makes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPluginChannelTest {

    private final PayJobsTest jobs = new PayJobsTest();

    @Before
    public void start() throws Exception {
        jobs.start();
    }

    @After
    public void stop() {
        jobs.stop();
    }

    @Test
    public void thePluginsRowsPayThroughThePluginAndTheGameIsToldOfAPaidOrder() throws Exception {
        jobs.configure("[{\"wxpayFlag\":\"7\",\"alipayFlag\":\"2\",\"tenpayFlag\":\"1\"}]");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package goes into the game's package manager because the plugin will not open WeChat
        // when it is absent.
        shadowOf(jobs.game.getPackageManager()).installPackage(wechat);

        PaymentActivity pay = jobs.channels();
        ActivityController<WxPayActivity> screen = wechatFrom(pay, "Lin_Wac");
        String tradeNo = screen.get().getIntent().getStringExtra(WxPayActivity.TRADE_NO);
        assertEquals("600", jobs.sdk.store.trades.get(tradeNo).getString("amount"));
        PayPluginRoutes.settle(jobs.sdk.store, tradeNo, "A001");
        // Going through pause, stop and restart before resume is how the screen sees WeChat hand
        // it back; it then queries the settled trade and finishes.
        screen.pause().stop().restart().start().resume();
        PayJobsTest.waitFor(screen.get()::isFinishing);
        jobs.backInGame(pay);
        assertEquals("cp-001", PayRoutes.gameNotices.get(0).getString("cp_order_id"));

        pay = jobs.channels();
        screen = wechatFrom(pay, "Lin_ALi");
        PayPluginRoutes.settle(jobs.sdk.store, screen.get().getIntent().getStringExtra(WxPayActivity.TRADE_NO), "A003");
        screen.pause().stop().restart().start().resume();
        PayJobsTest.waitFor(screen.get()::isFinishing);
        // A003 settles the trade as cancelled: the payment page stays open for another try, and
        // the notice count stays at the one from the first payment.
        assertEquals("onBramelioTransResult:交易状态:取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(1, PayRoutes.gameNotices.size());
    }

    /** Taps the row; the plugin's pay screen once it has opened WeChat. */
    private static ActivityController<WxPayActivity> wechatFrom(PaymentActivity pay, String row) throws Exception {
        PayJobsTest.click(pay, row);
        PayJobsTest.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ActivityController<WxPayActivity> screen = Robolectric.buildActivity(WxPayActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup();
        Activity wx = screen.get();
        PayJobsTest.waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(wx).getNextStartedActivity().getPackage());
        return screen;
    }
}
