package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.callback2.MessageCallback;
import app.callback2.QueryListener;
import app.config.AccountController;
import app.model.FBMessage;
import app.model.PrizeInfo;
import app.sdk.utils.HttpHelper;
import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.RealNameRoutes;
import stubs.server.SdkServer;
import zty.sdk.activity.LoginActivity;

/**
 * The personal center's message, feedback, gift and web real-name pages, and the message and prize
 * lists, after a login as the player makes it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CenterPagesTest {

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
        PayJobsTest.waitFor(() -> controller.serviceQq != null);
        AccountRoutes.add(sdk.store, "asker", "pw", false);
        RealNameRoutes.Identity identity = new RealNameRoutes.Identity();
        identity.idCard = RealNameJobsTest.idOf(LocalDate.of(1990, 1, 1));
        identity.date = LocalDate.now();
        sdk.store.identities.put("asker", identity);
        game.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        PayJobsTest.click(login, "f_newer_login");
        ((TextView) PayJobsTest.view(login, "et_account")).setText("asker");
        ((TextView) PayJobsTest.view(login, "et_password")).setText("pw");
        PayJobsTest.click(login, "bt_submit");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PayJobsTest.waitFor(login::isFinishing);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A real PNG of the given size, Base64 as the pages send it. */
    static String png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void theMessageAndPrizeListsAnswerFromWhatTheServerStored() throws Exception {
        HttpHelper.submitQuestion(png(20, 10), "问题：游戏问题", 3, "卡住了");
        List<Object> answers = new ArrayList<>();
        controller.queryMessages("asker", 1, new MessageCallback() {
            @Override
            public void onMessage(FBMessage message) {
                answers.add(message);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answers.add(errorMsg);
            }
        });
        QueryListener prizes = new QueryListener() {
            @Override
            public void onSuccess(PrizeInfo prize) {
                answers.add(prize);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                answers.add(errorMsg);
            }
        };
        PayJobsTest.waitFor(() -> answers.size() == 1);
        controller.queryPrize("asker", prizes);
        PayJobsTest.waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(0) instanceof FBMessage);
        JSONObject question = new JSONArray(((FBMessage) answers.get(0)).getRows()).getJSONObject(0);
        assertEquals("卡住了", question.getString("proDetail"));
        assertEquals(3, question.getInt("proType"));
        assertEquals(20, question.getJSONArray("photos").getJSONObject(0).getInt("width"));
        assertTrue(answers.get(0) == controller.fbMessage);

        JSONArray codes = new JSONArray(((PrizeInfo) answers.get(1)).getRows());
        assertEquals(2, codes.length());
        controller.queryPrize("asker", prizes);
        PayJobsTest.waitFor(() -> answers.size() == 3);
        controller.queryPrize("nobody", prizes);
        PayJobsTest.waitFor(() -> answers.size() == 4);
        assertEquals("the codes held stay the same", codes.toString(), ((PrizeInfo) answers.get(2)).getRows());
        assertEquals("账号不存在", answers.get(3));
    }
}
