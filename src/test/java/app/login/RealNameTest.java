package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callback2.CardAuthCallback;
import app.config.AccountController;
import app.config.SdkConfig;
import app.model.SubCardInfo;
import app.sdk.utils.ResUtils;
import stubs.server.LocalServer;
import stubs.server.SdkServer;
import zty.sdk.activity.LoginActivity;

/** Real-name verification against the server stand-in, for an account logged in as the login leaves it. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    static final String ADULT = "11010519491231002X";

    LocalServer server;
    SdkServer sdk;
    AccountController controller = AccountController.getInstance();

    @Before
    public void login() throws Exception {
        server = LocalServer.start();
        sdk = SdkServer.install(server);
        SdkConfig.primaryUrl = server.url("/sdk");
        controller.activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller.deviceId = "d000001";
        controller.serviceQq = "800012345";
        session("s1", "mly0000001");
    }

    void session(String sessionId, String account) {
        sdk.store.sessions.put(sessionId, account);
        controller.sessionId = sessionId;
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void thePageRefusesABadNumberThenVerifiesAndCloses() throws Exception {
        controller.needsRealName = true;
        controller.closable = true;
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.PAGE, RealNameFragment.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(ResUtils.getIdId(activity, "et_Name"));
        EditText card = activity.findViewById(ResUtils.getIdId(activity, "et_Card"));
        name.setText("张三");
        card.setText("110105194912310021");
        activity.findViewById(ResUtils.getIdId(activity, "img_card_smt")).performClick();
        assertEquals("身份证号码校验码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received().size());

        card.setText(ADULT);
        activity.findViewById(ResUtils.getIdId(activity, "img_card_smt")).performClick();
        await(activity::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", server.received().get(0).param("name"));
        assertEquals(ADULT, sdk.store.identities.get("mly0000001").idCard);
        assertFalse(controller.needsRealName);
    }

    /** A valid ID number of someone born on that date (yyyyMMdd). */
    static String idOf(String birth) {
        String id = "110105" + birth + "002";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * new int[] {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    static String yearsAgo(int years) {
        return java.time.LocalDate.now().minusYears(years).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    String[] verify(String name, String idCard) throws Exception {
        final String[] answer = new String[2];
        return verify(name, idCard, answer, () -> answer[0] != null);
    }

    String[] verify(String name, String idCard, final String[] answer, Callable<Boolean> done) throws Exception {
        controller.verifyIdentity(name, idCard, controller.deviceId, controller.sessionId, true, new CardAuthCallback() {
            @Override
            public void onAuthResult(SubCardInfo info) {
                answer[0] = info.getAuthenResult();
                answer[1] = info.getAuthenResultMsg();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = "error " + code;
                answer[1] = message;
            }
        }, controller.activity);
        await(done);
        return answer;
    }

    @Test
    public void eachAnswerOfTheServer() throws Exception {
        assertEquals("-1", verify("", ADULT)[0]);
        assertEquals("1", verify("张三", ADULT)[0]);
        // the same account again, then the same number for another account: already used
        assertEquals("-2", verify("张三", ADULT)[0]);
        session("s2", "mly0000002");
        assertEquals("-2", verify("李四", ADULT.toLowerCase())[0]);
        // a Hong Kong residence permit is checked by hand: pending
        session("s3", "mly0000003");
        assertEquals("0", verify("王五", "810000199001010019")[0]);
        // too young: the age dialog, the page is not told
        session("s4", "mly0000004");
        String[] none = new String[2];
        verify("赵六", idOf(yearsAgo(5)), none, () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("根据防沉迷规定，您的年龄无法进行实名认证", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResUtils.getIdId(controller.activity, "dialog_tips_content"))).getText().toString());
        assertEquals(null, none[0]);
        assertFalse(sdk.store.identities.containsKey("mly0000004"));
        controller.sessionId = "nobody";
        assertEquals("error 500", verify("张三", ADULT)[0]);
    }
}
