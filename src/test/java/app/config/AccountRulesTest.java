/*
 * Checks AccountController rules directly on its singleton: randomString's output, and the
 * saved-account list kept newest first and mirrored in AccountDao. It also checks the error texts
 * that a refused login passes to the callback. The singleton and its accounts outlive each test,
 * and each test hands it a Robolectric activity before use. The login test runs against a
 * LocalServer with SdkServer routes at SdkConfig.primaryUrl.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.callback2.RequestCallback;
import app.db.AccountDao;
import app.model.UserInfo;
import app.model.LoginResult;
import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.SdkServer;

/** The rules the login jobs rest on: generated names, the saved accounts' order and deletion, a refused login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRulesTest {

    @Test
    public void generatedNamesAreFreshLowercaseLettersAndDigits() {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            // Fifty names of length 7 are drawn. Each must contain only lowercase letters and
            // digits, and the set reaching 50 shows that no two collided.
            String name = AccountController.randomString(7);
            assertTrue(name, name.matches("[a-z0-9]{7}"));
            names.add(name);
        }
        assertEquals(50, names.size());
    }

    /**
     * Builds a user whose password is derived from the name.
     */
    private static UserInfo user(String name, String vipLevel) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setPassword("pw-" + name);
        user.setVipLevel(vipLevel);
        return user;
    }

    private static List<String> names(List<UserInfo> users) {
        List<String> names = new ArrayList<>();
        for (UserInfo user : users) {
            names.add(user.getUserName());
        }
        return names;
    }

    @Test
    public void savedAccountsAreMostRecentFirstAndADeletedOneIsGoneFromTheStore() {
        AccountController controller = AccountController.getInstance();
        // The AccountDao built further down uses this same activity, so the in-memory list and the
        // persisted store are compared through one context.
        controller.activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller.saveUserInfo(user("a", "1"));
        controller.saveUserInfo(user("b", "2"));
        // Saving puts the newest account first: saving a and then b gives b, a.
        assertEquals(Arrays.asList("b", "a"), names(controller.accountList));
        // Switching moves the chosen account to the front and makes it current.
        controller.switchAccount("a");
        assertEquals(Arrays.asList("a", "b"), names(controller.accountList));
        assertEquals("a", controller.currentUser.getUserName());
        // Saving a name that already exists replaces its entry instead of adding a duplicate. The
        // entry moves to the front and the fresh copy becomes current, so the vip level reads 3.
        controller.saveUserInfo(user("b", "3"));
        assertEquals(Arrays.asList("b", "a"), names(controller.accountList));
        assertEquals("3", controller.currentUser.getVipLevel());

        // Deletion is checked in the persisted store through a new AccountDao, not only in the
        // in-memory list. Deleting an account that is not current keeps b current.
        controller.deleteAccount("a");
        assertEquals(Arrays.asList("b"), names(new AccountDao(controller.activity).list()));
        assertEquals("b", controller.currentUser.getUserName());
        // Deleting the last account clears the current user as well as the list.
        controller.deleteAccount("b");
        assertNull(controller.currentUser);
        assertTrue(controller.accountList.isEmpty());
    }

    @Test
    public void aRefusedLoginGivesTheServersReason() throws Exception {
        LocalServer server = LocalServer.start();
        SdkServer sdk = SdkServer.install(server);
        SdkConfig.primaryUrl = server.url("/sdk");
        // The server knows only the account known, with password right, so the two logins below
        // fail for different reasons.
        AccountRoutes.add(sdk.store, "known", "right", false);
        AccountController controller = AccountController.getInstance();
        controller.activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(LoginResult userInfo) {
                answers.add("ok " + userInfo.getLoginAccount());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answers.add(errorMsg);
            }
        };
        try {
            controller.login("known", "wrong", callback, controller.activity, false);
            controller.login("nobody", "right", callback, controller.activity, false);
            // Waits up to 3000 rounds of 10 ms for both answers, idling the main looper each round
            // so that callbacks posted there can run.
            for (int i = 0; i < 3000 && answers.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        // containsAll is used because the two requests may answer in either order.
        assertTrue(answers.containsAll(Arrays.asList("密码错误", "账号不存在")));
    }
}
