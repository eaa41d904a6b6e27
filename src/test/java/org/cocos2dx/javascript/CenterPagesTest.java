/*
 * Drives the logged-in personal center through Robolectric: each test logs a player in, opens the
 * center from the floating button, taps a row to reach a page, then works that page through its
 * widgets, its WebView's "ContactJs" bridge and activity results. It checks what the local server
 * received and which toasts, dialogs and pages follow. Setup and teardown are handed to a
 * CenterJobsTest instance, whose server, SDK and controller fields are copied here so tests reach
 * them directly. The helpers chain: open() yields the page, js() calls its bridge, deliver() hands
 * back an activity result and returns what the page starts next, and process() runs
 * ProcessActivity on that request.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import app.login.BaseLoginFragment;
import app.login.NewsCenterFragment;
import app.sdk.utils.ResUtils;
import zty.sdk.photo.ProcessActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import android.content.ContentResolver;
import android.content.ContentValues;
import java.io.OutputStream;
import app.login.FeedbackFragment;
import app.login.HomeFragment;
import zty.sdk.image.AlbumActivity;
import zty.sdk.image.GalleryActivity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import zty.sdk.image.PhotoItem;
import zty.sdk.image.PhotoStore;
import android.content.ClipboardManager;
import android.content.Context;
import app.login.BuoyFragment;
import app.login.GiftWebPage;
import app.login.RealNameFragment2;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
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

    /**
     * Shared fixture; start() and stop() delegate to it, so both test classes run against the same
     * server and login.
     */
    CenterJobsTest centerJobs = new CenterJobsTest();
    LocalServer server;
    SdkServer sdk;
    AccountController controller;
    /**
     * Set only by open(); deliver() pauses and resumes it, so deliver() and process() need open()
     * to have run earlier in the same test.
     */
    ActivityController<LoginActivity> host;

    @Before
    public void start() throws Exception {
        centerJobs.start();
        // Registers "asker" with password "pw1234" in the SDK's account store and logs in with it;
        // later tests look up or remove this same key in sdk.store.accounts.
        centerJobs.logIn(AccountRoutes.add(centerJobs.sdk.store, "asker", "pw1234", false), "pw1234");
        server = centerJobs.server;
        sdk = centerJobs.sdk;
        controller = centerJobs.controller;
        // PhotoStore.photos is static and outlives a test, so photos left by an earlier feedback
        // test would otherwise change grid counts and the four-photo cap.
        PhotoStore.photos.clear();
    }

    @After
    public void stop() {
        centerJobs.stop();
    }

    /** The floating button's menu's personal center, its row or tab tapped: the page that opened. */
    LoginActivity open(String row) throws Exception {
        // Clicking the floating button's content makes the game activity start the center, but
        // Robolectric only records that start, so the recorded intent is used to build the
        // LoginActivity by hand.
        CenterJobsTest.tapButton().getContentView().performClick();
        host = Robolectric.buildActivity(LoginActivity.class, shadowOf(centerJobs.game.get()).getNextStartedActivity()).setup();
        // Idling commits the fragment transaction, so the HomeFragment check sees the page that is
        // really shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PayJobsTest.page(host.get()) instanceof HomeFragment);
        PayJobsTest.click(host.get(), row);
        return host.get();
    }

    /** A real PNG of the given size, Base64 as the pages send it. */
    static String png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One solid colour is enough; only the encoded size matters to the tests that read the
        // width back.
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT wraps lines, and pngFile and mediaStore decode with the same flag to get
        // the PNG bytes back.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void theMessageAndPrizeListsAnswerFromWhatTheServerStored() throws Exception {
        // Stores a question with a 20x10 picture and type 3 straight through HttpHelper, giving
        // the message query a row to return.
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
        // Waiting before queryPrize fixes the order of answers: index 0 is always the message
        // result and index 1 the first prize result.
        PayJobsTest.waitFor(() -> answers.size() == 1);
        controller.queryPrize("asker", prizes);
        PayJobsTest.waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(0) instanceof FBMessage);
        JSONObject question = new JSONArray(((FBMessage) answers.get(0)).getRows()).getJSONObject(0);
        assertEquals("卡住了", question.getString("proDetail"));
        assertEquals(3, question.getInt("proType"));
        assertEquals(20, question.getJSONArray("photos").getJSONObject(0).getInt("width"));
        // Identity, not equality: the controller keeps the very FBMessage it delivered in its
        // fbMessage field.
        assertTrue(answers.get(0) == controller.fbMessage);

        JSONArray codes = new JSONArray(((PrizeInfo) answers.get(1)).getRows());
        assertEquals(2, codes.length());
        // A second query for the same user has to return the same rows string, so asking again
        // does not hand out new codes.
        controller.queryPrize("asker", prizes);
        PayJobsTest.waitFor(() -> answers.size() == 3);
        // An unknown user goes to onFailure, and the server's error text lands in answers as a
        // String.
        controller.queryPrize("nobody", prizes);
        PayJobsTest.waitFor(() -> answers.size() == 4);
        assertEquals("the codes held stay the same", codes.toString(), ((PrizeInfo) answers.get(2)).getRows());
        assertEquals("账号不存在", answers.get(3));
    }

    /** The page's JS bridge method called as the page's script would. */
    static Object js(Activity activity, String web, String method, Object... args) throws Exception {
        // Takes the object registered under "ContactJs" on the WebView with the given id and calls
        // the first declared method of that name; overloads are not told apart, and args must
        // match the parameter types as Method.invoke requires.
        Object bridge = shadowOf((WebView) PayJobsTest.view(activity, web)).getJavascriptInterface("ContactJs");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                // The bridge's methods may not be public, so access is forced before invoking.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The result of an activity the page started, then the page back in front. */
    Intent deliver(Intent request, int resultCode, Intent data) {
        // Pausing before receiveResult and resuming after it copies the lifecycle of returning
        // from another activity; idling then runs posted work, so any follow-up start, such as
        // ProcessActivity, is recorded.
        host.pause();
        shadowOf(host.get()).receiveResult(request, resultCode, data);
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(host.get()).getNextStartedActivityForResult();
        // Null means the page started nothing for a result, which is how a test sees that a
        // picture was never processed.
        return next == null ? null : next.intent;
    }

    /** ProcessActivity run on the picture it was given; its result handed back to the page. */
    void process(Intent intent) {
        // Building the activity runs its work in setup; it must end with RESULT_OK, and null data
        // is sent back because the page reads the processed picture itself.
        assertEquals(ProcessActivity.class.getName(), intent.getComponent().getClassName());
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
        deliver(intent, Activity.RESULT_OK, null);
    }

    static File pngFile(File file, int width, int height) throws Exception {
        // Overwrites the file if it exists, so the same path can be reused within a test.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(png(width, height), Base64.DEFAULT));
        }
        return file;
    }

    @Test
    public void theMessageCenterSendsAPhotoTakenForAQuestionAndShowsARefusedPicture() throws Exception {
        // A stored question without a picture gives the message center content before any photo is
        // sent.
        HttpHelper.submitQuestion("", "问题：账号问题", 1, "登录不了");
        LoginActivity center = open("lin_xx");
        assertTrue(PayJobsTest.page(center) instanceof NewsCenterFragment);
        WebView web = (WebView) PayJobsTest.view(center, "web_news");
        assertEquals(NewsCenterFragment.pageUrl, shadowOf(web).getLastLoadedUrl());
        // The page's HTML from the server must call ContactJs.takePhoto, so the bridge name used
        // here is the one the script uses.
        assertTrue(PayJobsTest.get(NewsCenterFragment.pageUrl).contains("ContactJs.takePhoto"));
        assertEquals(controller.currentUser.getUserId(), js(center, "web_news", "getAccountId"));
        assertEquals("asker", js(center, "web_news", "getUsername"));
        assertEquals(controller.gameId, js(center, "web_news", "getGameId"));
        StartTest.screen(center, "10-message-center");

        // takePhoto for question "q1" starts an image capture for a result, with EXTRA_OUTPUT
        // naming the file the picture must be written to.
        js(center, "web_news", "takePhoto", "q1");
        ShadowActivity.IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 40x30 PNG to that path as a camera app would; the capture result then carries
        // no data, since the page reads the file.
        pngFile(new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 40, 30);
        process(deliver(camera.intent, Activity.RESULT_OK, null));
        // The page reports the upload back to its script by loading this javascript: URL, so
        // waiting on it waits for the whole upload.
        PayJobsTest.waitFor(() -> "javascript:updateMsg(1)".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // picture() opens ACTION_PICK instead, and the result's data Uri points at a 20x20 PNG in
        // the cache directory; for "q9" the server refuses, and the refusal toast is shown.
        js(center, "web_news", "picture", "q9");
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = pngFile(new File(center.getCacheDir(), "picked.png"), 20, 20);
        process(deliver(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
        PayJobsTest.waitFor(() -> "javascript:updateMsg(2)".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());

        HttpHelper.baseUrl = server.url("/none"); // an answer that is no JSON: refused too
        // The toast count is taken first because the expected text matches the previous toast, so
        // only a rising count proves a new one was shown.
        int toasts = ShadowToast.shownToastCount();
        js(center, "web_news", "picture", "q1");
        process(deliver(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
        PayJobsTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());

        js(center, "web_news", "picture", "q9"); // a picture the media store no longer holds: nothing to send
        pick = shadowOf(center).getNextStartedActivityForResult().intent;
        // Id 999 was never inserted, so the page has no picture to read and starts no
        // ProcessActivity, and deliver returns null.
        assertEquals(null, deliver(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"))));
    }

    /**
     * Makes Camera.open always throw, so the page finds the camera unusable and takes the
     * permission path.
     */
    @Implements(Camera.class)
    public static class NoCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withoutTheCameraThePhotoAsksForItAndOffersTheAppsSettings() throws Exception {
        LoginActivity center = open("lin_xx");
        assertTrue(PayJobsTest.page(center) instanceof NewsCenterFragment);
        js(center, "web_news", "takePhoto", "q1");
        // The page asks for CAMERA and shows a dialog with the notice text; its positive button
        // opens the app's details screen in system settings, addressed by "package:" plus this
        // package name.
        assertEquals(Manifest.permission.CAMERA, shadowOf(center).getLastRequestedPermission().requestedPermissions[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(center.getString(ResUtils.getStringId(center, "camera_permission_notice_str")),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + center.getPackageName(), settings.getDataString());
    }

    /** A PNG saved to the device's media store, as a camera app would. */
    static void mediaStore(String name, int width, int height) throws Exception {
        // Inserts a row with name and MIME type, then writes the PNG bytes to the new content Uri,
        // so the album grid lists it like any stored picture.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image))) {
            out.write(Base64.decode(png(width, height), Base64.DEFAULT));
        }
    }

    static View popup(String id) {
        // Looks the view up by resource name, via ResUtils, inside the latest popup window's
        // content, which is where the camera and album choices appear.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return content.findViewById(ResUtils.getIdId(content.getContext(), id));
    }

    /** Taps the grid's cell at the position: the add cell opens the camera-or-album popup. */
    static void cell(Activity page, int position) {
        // A position equal to the number of photos held is the trailing add cell; lower positions
        // are photos.
        shadowOf((GridView) PayJobsTest.view(page, "noScrollgridview")).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo from the camera: its thumbnail in the result's "data". */
    Intent camera(Activity page) {
        // Taps the add cell, whose position is the current photo count, then picks the camera from
        // the popup.
        cell(page, PhotoStore.photos.size());
        popup("item_popupwindows_camera").performClick();
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture request has no output file here, so a 32x24 bitmap is returned in the "data"
        // extra; the request is returned so a test can deliver it again.
        Bitmap thumbnail = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(0xFF1565C0);
        deliver(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        return capture;
    }

    /** The last question sent. */
    LocalServer.Request question() {
        // Scans every request the server received and keeps the last one on the question path;
        // null if none was sent.
        LocalServer.Request last = null;
        for (LocalServer.Request request : server.received()) {
            last = request.path.equals("/api2/customer/putQuestion") ? request : last;
        }
        return last;
    }

    @Test
    public void feedbackSendsTheCategoryTheTextAndPhotosFromTheCameraAndTheAlbum() throws Exception {
        PhotoStore.photos.clear();
        LoginActivity page = open("img_zxtw");
        PayJobsTest.view(page, "drop_down_list_view").performClick();
        ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 in the category list is sent as proType "2", and position 0 as "1" in the
        // empty-form test, so the type is the position plus one.
        shadowOf(categories).performItemClick(1);
        assertEquals("充值问题", ((TextView) PayJobsTest.view(page, "text")).getText().toString());
        ((TextView) PayJobsTest.view(page, "txt_tjnr")).setText(" 充值没到账 ");
        // The text is seven characters with its spaces, but the counter shows 5 of 200, so the
        // surrounding spaces are not counted; proDetail is sent trimmed in the same way.
        assertEquals("5/200", ((TextView) PayJobsTest.view(page, "txt_size")).getText().toString());

        // The camera adds the first photo; the album supplies the second.
        camera(page);
        mediaStore("album.png", 60, 40);
        cell(page, 1);
        popup("item_popupwindows_Photo").performClick();
        Intent albumIntent = shadowOf(page).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        shadowOf((GridView) PayJobsTest.view(album, "album_grid")).performItemClick(0);
        // "2/4" counts the camera photo already held plus the one just selected, against a cap of
        // four.
        assertEquals("完成(2/4)", ((TextView) PayJobsTest.view(album, "album_ok")).getText().toString());
        PayJobsTest.click(album, "album_ok");
        assertTrue(album.isFinishing());
        // Pausing and resuming the page makes it rebuild its grid from PhotoStore; three children
        // are two photos and the add cell.
        host.pause();
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) PayJobsTest.view(page, "noScrollgridview");
        assertEquals(3, grid.getChildCount());
        StartTest.screen(page, "11-feedback");
        // Tapping a photo cell rather than the add cell opens GalleryActivity, which shows the
        // very Bitmap held at that index.
        cell(page, 1);
        Intent preview = shadowOf(page).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
        Drawable shown = ((ImageView) PayJobsTest.view(gallery, "gallery_photo")).getDrawable();
        assertEquals(PhotoStore.photos.get(1).getBitmap(), ((BitmapDrawable) shown).getBitmap());

        // On success the page returns to HomeFragment; the images are sent in one imgs parameter
        // joined with "@mz@", two parts here, and the shared photo list is emptied.
        PayJobsTest.click(page, "img_sub");
        PayJobsTest.waitFor(() -> PayJobsTest.page(page) instanceof HomeFragment);
        assertEquals("提交成功！请在消息中心查看！", ShadowToast.getTextOfLatestToast());
        LocalServer.Request sent = question();
        assertEquals("2", sent.param("proType"));
        assertEquals("问题：充值问题", sent.param("proTitle"));
        assertEquals("充值没到账", sent.param("proDetail"));
        assertEquals(2, sent.param("imgs").split("@mz@").length);
        assertTrue(PhotoStore.photos.isEmpty());
    }

    @Test
    public void feedbackTakesFourPhotosAtMost() throws Exception {
        PhotoStore.photos.clear();
        // Three 8x8 photos already held, so one camera photo reaches the cap of four.
        for (int i = 0; i < 3; i++) {
            PhotoItem photo = new PhotoItem();
            photo.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            PhotoStore.photos.add(photo);
        }
        LoginActivity page = open("img_zxtw");
        Intent capture = camera(page);
        GridView grid = (GridView) PayJobsTest.view(page, "noScrollgridview");
        // At the cap the add cell disappears, so four children are all photos.
        assertEquals("four photos and no add cell", 4, grid.getChildCount());
        // Delivering the same capture again offers a fifth photo, and it is not added.
        deliver(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(4, PhotoStore.photos.size());
        mediaStore("fifth.png", 10, 10);
        // Built with no intent; picking its first picture at the cap only shows the limit toast,
        // and confirming leaves four photos.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        shadowOf((GridView) PayJobsTest.view(album, "album_grid")).performItemClick(0);
        assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
        PayJobsTest.click(album, "album_ok");
        assertEquals(4, PhotoStore.photos.size());
    }

    @Test
    public void feedbackRefusesAnEmptyFormOnThePageAndKeepsThePageWhenTheServerRefuses() throws Exception {
        PhotoStore.photos.clear();
        LoginActivity page = open("img_zxtw");
        // Requests counted first, so the later check proves both refusals happened on the page and
        // nothing was sent.
        int before = server.received().size();
        PayJobsTest.click(page, "img_sub");
        assertEquals("请选择问题分类", ShadowToast.getTextOfLatestToast());
        PayJobsTest.view(page, "drop_down_list_view").performClick();
        shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(0);
        ((TextView) PayJobsTest.view(page, "txt_tjnr")).setText("   ");
        PayJobsTest.click(page, "img_sub");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.received().size());

        // With the account gone the server refuses the question; the submit button stays disabled
        // while the request runs and is enabled again when the answer arrives.
        sdk.store.accounts.remove("asker");
        ((TextView) PayJobsTest.view(page, "txt_tjnr")).setText("账号被盗");
        PayJobsTest.view(page, "img_sub").performClick(); // no idling: the answer may already be waiting
        assertTrue(!PayJobsTest.view(page, "img_sub").isEnabled());
        PayJobsTest.waitFor(() -> PayJobsTest.view(page, "img_sub").isEnabled());
        assertEquals("问题提交失败，请重试！", ShadowToast.getTextOfLatestToast());
        // A failed send keeps the feedback page open so the player can retry; category position 0
        // is sent as proType "1".
        assertTrue(PayJobsTest.page(page) instanceof FeedbackFragment);
        assertEquals("1", question().param("proType"));

        // An answer that is not JSON still gives exactly one toast and enables the button again.
        HttpHelper.baseUrl = server.url("/none"); // an answer that is no JSON
        int toasts = ShadowToast.shownToastCount();
        PayJobsTest.view(page, "img_sub").performClick();
        PayJobsTest.waitFor(() -> PayJobsTest.view(page, "img_sub").isEnabled());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void theGiftPageCopiesACodeAndTellsItsGameAndUser() throws Exception {
        // Two unread messages and one unread notice show as a badge of 3 on the gift page.
        sdk.store.accounts.get("asker").put("unreadMessages", 2).put("unreadNotices", 1);
        LoginActivity gift = open("lin_lb");
        PayJobsTest.waitFor(() -> PayJobsTest.view(gift, "txt_news_num").isShown());
        assertEquals("3", ((TextView) PayJobsTest.view(gift, "txt_news_num")).getText().toString());
        assertEquals(GiftWebPage.pageUrl, shadowOf((WebView) PayJobsTest.view(gift, "web_lb")).getLastLoadedUrl());
        assertTrue(PayJobsTest.get(GiftWebPage.pageUrl).contains("ContactJs.copyToClipboard"));
        // This page's getGameid returns an Integer, so it is compared boxed, unlike the message
        // page's getGameId.
        assertEquals(Integer.valueOf(controller.gameId), js(gift, "web_lb", "getGameid"));
        assertEquals("asker", js(gift, "web_lb", "getUsername"));
        // Copying a code with surrounding spaces puts the trimmed code on the clipboard, while the
        // toast shows it exactly as given.
        js(gift, "web_lb", "copyToClipboard", " 1001-5A5A5A5A ");
        ClipboardManager clipboard = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001-5A5A5A5A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(" 1001-5A5A5A5A ", ShadowToast.getTextOfLatestToast());
        StartTest.screen(gift, "12-gift");
    }

    @Test
    public void theWebRealNamePageNamesTheUserAndItsLinkGoesBackToTheCenter() throws Exception {
        LoginActivity news = open("txt_smrz");
        assertTrue(PayJobsTest.page(news) instanceof RealNameFragment2);
        WebView web = (WebView) PayJobsTest.view(news, "web_realname");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the user name and game id as query parameters, and the served page
        // echoes both back.
        assertEquals(RealNameFragment2.pageUrl + "?muzhiName=asker&game_id=" + controller.gameId, url);
        assertTrue(PayJobsTest.get(url).contains("asker " + controller.gameId));
        StartTest.screen(news, "13-web-real-name");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "usfun://center"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PayJobsTest.page(news) instanceof HomeFragment);
    }

    @Test
    public void eachPagesBackGoesWhereItsEntryCodeSays() throws Exception {
        // Each row is the page to open, the entry code passed with it, and the page Back must lead
        // to; GiftWebPage goes to NewsCenterFragment with code 3 and to BuoyFragment with code 8,
        // so the code, not the page, picks the destination.
        Object[][] cases = {
                {NewsCenterFragment.class, 2, GiftWebPage.class}, {GiftWebPage.class, 3, NewsCenterFragment.class},
                {GiftWebPage.class, 8, BuoyFragment.class}, {RealNameFragment2.class, 2, NewsCenterFragment.class},
                {FeedbackFragment.class, 1, HomeFragment.class}};
        // This row only brings up the center activity; each case then replaces its page.
        LoginActivity page = open("txt_usn");
        for (Object[] c : cases) {
            for (boolean key : new boolean[] {false, true}) {
                // newInstance needs a public no-argument constructor on each fragment class.
                CenterJobsTest.open(page, (BaseLoginFragment) ((Class<?>) c[0]).newInstance(), (Integer) c[1]);
                if (key) { // the device's Back key goes back the same way and leaves the center open
                    // A full press, down then up, is dispatched as the device would send it.
                    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    shadowOf(Looper.getMainLooper()).idle();
                } else {
                    PayJobsTest.click(page, "lin_back");
                }
                assertEquals(c[0] + " " + c[1], c[2], PayJobsTest.page(page).getClass());
                // Back, by button or key, always moves to another page and never finishes the
                // center activity.
                assertTrue(c[0] + " " + c[1], !page.isFinishing());
            }
        }
    }
}
