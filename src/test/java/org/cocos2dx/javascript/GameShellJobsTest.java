/*
 * Exercises the game shell after login under Robolectric with native graphics. Each test serves
 * the SDK routes from a LocalServer, clears Cocos2dxHelper.events and creates the
 * StartSDKActivity. Role uploads are seen three ways: RoleInfoRoutes.roles keyed by
 * game/server/role, the raw requests the server kept, and the "SetRoleInfoResult" log line written
 * per answer. Uploads run in the background, so tests wait for their answers before stop() closes
 * the server. The permission tests drive PermissionManager through a listener that records each
 * callback into heard.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.RealNameJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.sdk.net.Md5Hasher;
import app.sdk.utils.ResUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import stubs.server.LocalServer;
import stubs.server.RoleInfoRoutes;
import stubs.server.SdkServer;
import zty.sdk.activity.LoginActivity;
import zty.sdk.permissions.PermissionActivity;
import zty.sdk.permissions.PermissionListener;
import zty.sdk.permissions.PermissionManager;

/**
 * The game shell's jobs past login: role data sent to the role-data server stand-in, Bugly's user id,
 * the saved-account list's delete control, and the permission helper as a game would call it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameShellJobsTest {

    /**
     * Only requests to this path count as role uploads in roleUploads().
     */
    private static final String ROLE_PATH = "/sdk/userRoleInfo/updateRoleInfo.do";

    private LocalServer server;
    /**
     * Returned by StartTest.serve; its store.accounts gives the user id a quick register made.
     */
    private SdkServer sdk;
    private StartSDKActivity game;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        sdk = StartTest.serve(server);
        // The list is static, so it is cleared before quickRegister waits for it to fill.
        Cocos2dxHelper.events.clear();
        game = StartTest.newGame().get();
    }

    @After
    public void stop() {
        server.stop();
    }


    /** Waits for the role-data server's answers to n uploads (the uploader logs each): none is left to meet a stopped server. */
    static void rolesAnswered(int n) throws InterruptedException {
        // Waits for an exact count, so an upload still in flight keeps the wait going.
        waitFor(() -> ShadowLog.getLogsForTag("SetRoleInfoResult").size() == n);
    }

    private LoginActivity login() {
        game.login();
        // game.login() starts LoginActivity; the test builds it from that very intent.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** A quick register from the game's login(); the game's user id that it gave. */
    private String quickRegister() throws Exception {
        LoginActivity activity = login();
        activity.findViewById(ResUtils.getIdId(activity, "f_newer_qregist")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Advances the main clock two seconds so the register's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A game event means the login has come back to the game.
        waitFor(() -> !Cocos2dxHelper.events.isEmpty());
        // The test registers only once, so the first stored account is the one just made.
        return String.valueOf(sdk.store.accounts.values().iterator().next().getInt("userId"));
    }

    private List<JSONObject> roleUploads() throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        // Bodies sent to the role path are JSON; every other request is skipped.
        for (LocalServer.Request request : server.received()) {
            if (request.path.equals(ROLE_PATH)) {
                bodies.add(new JSONObject(request.body));
            }
        }
        return bodies;
    }

    @Test
    public void createdRoleAndItsLevelUpReachTheRoleDataServer() throws Exception {
        String userId = quickRegister();
        // Type 0 with server "s1" and role "r100" is stored under "YOUR_GAME_ID/s1/r100".
        game.updateRoleinfo(0, "s1", "r100", 1, "一区", "勇者", 2, 7);
        waitFor(() -> RoleInfoRoutes.roles.containsKey("YOUR_GAME_ID/s1/r100"));
        // The role's creation time is saved in local storage in seconds; it must be within a
        // minute of now.
        long created = Long.parseLong(Cocos2dxLocalStorage.items.get("r100CreateTimes1"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - created) < 60);

        // levelUp sends the same role again with level 5.
        game.levelUp(5);
        waitFor(() -> RoleInfoRoutes.roles.get("YOUR_GAME_ID/s1/r100").optString("RoleLevel").equals("5"));
        // Two answers, one for the creation and one for the level-up, before the server is
        // checked.
        rolesAnswered(2);
        JSONObject role = RoleInfoRoutes.roles.get("YOUR_GAME_ID/s1/r100");
        assertEquals(userId, role.getString("user_id"));
        assertEquals("一区", role.getString("ServerName"));
        assertEquals("勇者", role.getString("RoleName"));
        assertEquals("2", role.getString("RoleVipLv"));
        assertEquals(2, roleUploads().size());
    }

    @Test
    public void roleDataIsSignedOverItsEncryptedFormAndAnEmptyServerIdSendsNothing() throws Exception {
        // An empty server id uploads nothing and saves no creation time for "r1".
        game.updateRoleinfo(0, "", "r1", 1, "", "无服", 0, 0);
        game.updateRoleinfo(1, "s2", "r2", 3, "二区", "法师", 0, 0);
        waitFor(() -> RoleInfoRoutes.roles.containsKey("YOUR_GAME_ID/s2/r2"));
        // Only the second upload gets an answer.
        rolesAnswered(1);
        assertEquals(1, RoleInfoRoutes.roles.size());
        assertTrue(Cocos2dxLocalStorage.items.keySet().stream().noneMatch(key -> key.startsWith("r1CreateTime")));
        List<JSONObject> uploads = roleUploads();
        assertEquals(1, uploads.size());
        JSONObject body = uploads.get(0);
        String key = RoleInfoRoutes.API_KEYS.get(body.getString("game_id"));
        // The sign is the MD5 of "data=" plus the encrypted data plus "apikey=" plus that game's
        // key.
        assertEquals(Md5Hasher.md5("data=" + body.getString("data") + "apikey=" + key), body.getString("sign"));
    }

    @Test
    public void roleDataThatMeetsNoServerFailsOnlyItsUpload() throws Exception {
        // Stopping the server first means the upload meets no server.
        server.stop();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the upload's failure reaches this thread
        game.updateRoleinfo(1, "s3", "r3", 1, "三区", "弓手", 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed upload logs no result, and the test returning shows the failure stayed inside
        // the upload.
        assertTrue(ShadowLog.getLogsForTag("SetRoleInfoResult").isEmpty());
    }

    @Test
    public void enteringTheGameNamesThePlayerToBugly() throws Exception {
        String userId = quickRegister();
        game.updateRoleinfo(1, "s9", "r9", 10, "九区", "剑客", 0, 0);
        waitFor(() -> RoleInfoRoutes.roles.containsKey("YOUR_GAME_ID/s9/r9"));
        rolesAnswered(1);
        // Bugly's user id is the game's user id and the server id joined by ':'.
        assertEquals(userId + ":s9", CrashReport.getUserId());
    }

    @Test
    public void theSavedAccountListsDeleteControlSaysWhatItDoes() throws Exception {
        quickRegister();
        LoginActivity activity = login();
        // Opens the popup of saved accounts, which needs the account registered above.
        activity.findViewById(ResUtils.getIdId(activity, "login_name_layout")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The delete icon's parent holds the label as its second child.
        ViewGroup control = (ViewGroup) list.getChildAt(0).findViewById(ResUtils.getIdId(activity, "delete_content")).getParent();
        assertEquals("删除", ((TextView) control.getChildAt(1)).getText().toString());
        StartTest.screen(list.getRootView(), "shell-saved-account-list");
    }

    /** What the helper told its listener, in order. */
    private final List<String> heard = new ArrayList<>();

    /** The game asks for the permissions as a caller of the helper does; the screen it opens. */
    private PermissionActivity requestPermissions() {
        PermissionManager.getInstance().setListener(new PermissionListener() {
            public void onResult(int requestCode, List<String> deniedList) {
                heard.add("result " + requestCode + " " + deniedList);
            }
            public void onRationale(int requestCode) {
                heard.add("rationale");
            }
            public void onAllGranted() {
                heard.add("granted");
            }
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // This lets the helper's own PermissionActivity start while anything undeclared fails to
        // start.
        shadowOf(game.getApplication()).checkActivities(true); // as a device: only declared activities start
        // The helper answers through the listener set above, or it opens PermissionActivity to
        // ask.
        PermissionManager.getInstance().requestPermission(game);
        shadowOf(game.getApplication()).checkActivities(false); // the system's own screens are not there
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void permissionsAlreadyGrantedOrNoneDeclaredAreReportedGranted() {
        // With both permissions held, the helper reports granted and its activity closes without
        // asking.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity asking = requestPermissions();
        assertEquals(Arrays.asList("granted"), heard);
        assertTrue(asking.isFinishing());
        // With no permissions declared, there is nothing to ask for and it reports granted again.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions = null;
        assertTrue(requestPermissions().isFinishing());
        assertEquals(Arrays.asList("granted", "granted"), heard);
    }

    @Test
    public void deniedPermissionsShowTheDialogThatCancelsOrOpensTheSettings() throws Exception {
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PermissionActivity asking = requestPermissions();
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Arrays.asList(wanted), Arrays.asList(asked.requestedPermissions));
        // Both denied: the listener gets the result, and the helper opens its dialog.
        asking.onRequestPermissionsResult(asked.requestCode, wanted, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.screen(dialog.getWindow().getDecorView(), "shell-permission-denied");
        dialog.findViewById(ResUtils.getIdId(asking, "permission_cancel")).performClick();
        // The denied list comes with request code 200, and cancelling the dialog adds "cancel".
        assertEquals(Arrays.asList("result 200 " + Arrays.asList(wanted), "cancel"), heard);
        assertTrue(asking.isFinishing());

        asking = requestPermissions();
        // Calls with 200 directly, the request code the first run showed.
        asking.onRequestPermissionsResult(200, wanted, denied);
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getIdId(asking, "permission_confirm")).performClick();
        // Confirming opens this app's details screen in the system settings.
        Intent settings = shadowOf(asking).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + asking.getPackageName(), settings.getDataString());
        // The activity stays open while the player is in the settings.
        assertTrue(!asking.isFinishing());
    }
}
