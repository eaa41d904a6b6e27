/*
 * Checks that starting the application passes the manifest's meta-data ids to each reporter and
 * payment config. It also checks that ChannelInit skips a channel whose paired key is empty.
 * Robolectric creates the manifest's application before each test, so the first test reads what
 * that start wrote. The second test edits the meta-data and calls ChannelInit.init again.
 */
package app.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import action.report.Reporter;
import c.l.a.a.AppConfig;
import com.bun.miitmdid.core.JLibrary;
import org.cocos2dx.lib.GameApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pay.core.PayConfig;
import report.huichuan.HuichuanReporter;

@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    @Test
    public void theApplicationStartsEachReporterWithTheManifestIds() {
        Application app = RuntimeEnvironment.getApplication();
        // Shows that Robolectric built the manifest's own application class, whose start ran the
        // initialisation checked below.
        assertTrue(app instanceof GameApplication);
        assertEquals("1110001", AppConfig.getInstance().getActionSetId());
        assertEquals("gdt-test-key", AppConfig.getInstance().getSecretKey());
        assertEquals("acme-packet", AppConfig.getInstance().getPacketId());
        // JLibrary receives the application object itself.
        assertSame(app, JLibrary.context);
        assertEquals("2220002", HuichuanReporter.config.appId);
        assertEquals("acme-game", HuichuanReporter.config.appName);
        assertTrue(Reporter.getInstance().isInitialized());
        assertEquals(3330003L, Reporter.getInstance().getAppId());
        assertEquals("4440004", PayConfig.request.appId);
        assertEquals("acme-game", PayConfig.request.appKey);
    }

    @Test
    public void anEmptyKeySkipsOnlyItsReporters() {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info gives the same meta-data Bundle that ChannelInit reads, so
        // these edits take effect on the next init.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putInt("ZTY_GDT_AID", 8);
        meta.putString("ZTY_GDT_KEY", "");
        meta.putInt("ZTY_ALHC_ID", 7);
        meta.putInt("ZTY_KS_ID", 6);
        meta.putString("ZTY_APP_NAME", "");
        meta.putInt("ZTY_BAIDU_ID", 9);

        // Runs initialisation a second time over reporters that are already configured.
        ChannelInit.init(app);

        // The ids paired with an emptied key or app name leave their configs at the manifest
        // values. Only the id with nothing emptied beside it, which Reporter reads, changes, to 9.
        assertEquals("1110001", AppConfig.getInstance().getActionSetId());
        assertEquals("2220002", HuichuanReporter.config.appId);
        assertEquals("4440004", PayConfig.request.appId);
        assertEquals(9L, Reporter.getInstance().getAppId());
    }
}
