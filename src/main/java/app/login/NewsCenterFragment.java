/*
 * Shows a web message page inside a WebView, puts the new-message count on a badge, and lets the
 * page ask for an image through the "ContactJs" bridge. A gallery pick (request 1) or a camera
 * capture (request 3) is sent to ProcessActivity (request 2). That result sets destPath, and
 * onResume then turns the image into base64 PNG text and uploads it on a background thread. The
 * outcome goes back to the page as javascript:updateMsg(1) or updateMsg(2). The bridge and the
 * activity results share serverUrl, cameraUri, paizhaoPath and destPath, so each request depends
 * on the values left by the step before it.
 */
package app.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.callback2.AuthCallback;
import app.config.AccountController;
import app.model.NoopListener;
import app.model.QuestionInfo;
import app.model.QuestionResult;
import app.parse.CostPair;
import zty.sdk.activity.LoginActivity;
import zty.sdk.photo.ProcessActivity;
import app.sdk.utils.DebugLog;
import app.sdk.utils.DialogUtil;
import app.sdk.utils.HttpHelper;
import app.sdk.utils.ResUtils;
import app.sdk.utils.VipIconUtils;
import common.json.JsonUtil;

/**
 * Handler messages below 100 record which page opened this screen, and the back button and back
 * key use that page id to decide where to return.
 */
public class NewsCenterFragment extends BaseLoginFragment implements
        View.OnClickListener, LoginActivity.LoginCallback {

    /**
     * Looked up in onActivityCreated rather than findView, and later used as the target of the
     * upload result scripts.
     */
    private WebView web_news;

    /** 消息中心网页的地址 */
    public static String pageUrl = "https://game.sdk-portal.example/htmlsupport/androidH5/online.html";

    /**
     * Holds the argument of the latest picture or takePhoto call, so a new request before the
     * upload finishes replaces it for that upload.
     */
    private String serverUrl; //base64图片所属问题的id (createMessage 的 id)

    private ImageView img_back;
    private LinearLayout lin_back;
    private TextView txt_exit;
    private ImageView img_userimage;

    private ImageView img_vip;

    private LinearLayout lin_smrz;
    private ImageView img_smrz;
    private TextView txt_smrz;

    private LinearLayout lin_lb;
    private ImageView img_lb;
    private TextView txt_lb;

    private LinearLayout lin_xx;
    private ImageView img_xx;
    private TextView txt_xx;

    /**
     * Shown only when the queried count is non-zero; a zero count leaves the view as the layout
     * defines it.
     */
    private TextView txt_news_num;		//新消息数量

    /**
     * Gets one map per processed image, with the Bitmap under "itemImage" and the file path under
     * "pathImage"; it is recreated in onActivityCreated.
     */
    private ArrayList<HashMap<String, Object>> imageItem;


    /**
     * Starts at 0, which matches no branch in openPreviousPage, so back does nothing until a
     * handler message below 100 arrives.
     */
    private int currentPage;
    /**
     * Given a maximum of 100 in findView so it lines up with the 0 to 100 values from
     * onProgressChanged.
     */
    ProgressBar pb;

    /**
     * Written on the main thread in onResume and read by the upload thread started right after.
     */
    private String imgbase64 = "";

    /** 拍摄的照片地址 */
    private String paizhaoPath = null;
    /**
     * File URI of the capture target, set in openCamera and used again for the media scan
     * broadcast when request 3 returns.
     */
    private Uri cameraUri = null;
    /** 携带过去的照片地址 */
    private String destPath = null;


    /**
     * Any orientation other than landscape, including square or undefined, selects the
     * "news_center_port" layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String layoutName = "news_center";
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            layoutName = "news_center_port";
        }
        // The layout id is looked up by name at runtime through ResUtils instead of a generated R
        // constant.
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, layoutName), container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int rc, String[] perms,
                                           int[] res) {
        super.onRequestPermissionsResult(rc, perms, res);
        DebugLog.printString("666");
        // Code 2 is the one takePhoto passes to ActivityCompat.requestPermissions for the camera
        // permission.
        switch (rc) {
            case 2:
                int result = res[0]; // 返回结果中只有一个元素，即权限是否被授予
                break;
            default:
                super.onRequestPermissionsResult(rc, perms, res);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before setListener, because setListener calls methods on the views it
        // assigns.
        findView();
        setListener();
        //设置头像vip
        if (controller.currentUser.getVipType() == 0) {
            VipIconUtils.setVipIcon(controller.currentUser.getVipLevel(), activity,
                    img_vip);
        }
        // Vip type 0 uses the plain vip icon and type 1 the F icon; any other type leaves img_vip
        // as the layout defines it.
        if (controller.currentUser.getVipType() == 1) {
            VipIconUtils.setFvipIcon(controller.currentUser.getVipLevel(), activity,
                    img_vip);
        }
        //查询新消息数量
        txt_news_num = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_news_num"));
        controller.queryNewsCount(controller.currentUser.getUserId(),
                controller.currentUser.getUsername(), new AuthCallback() {

                    @Override
                    public void onAuthSuccess(QuestionResult qr) {
                        if (qr.isRet()) {
                            // The rows are serialized back to JSON and parsed as a CostPair, whose
                            // two counters are added together below.
                            CostPair costPair = JsonUtil.fromJson(qr.getRows().toString(), CostPair.class);
                            DebugLog.printInt(costPair.getCost());
                            DebugLog.printInt(costPair.getRet());
                            // The badge shows the sum of both counters, for example cost 2 and ret
                            // 3 give 5.
                            int count = costPair.getCost()+costPair.getRet();
                            DebugLog.printInt(count);
                            if(count != 0) {
                                txt_news_num.setVisibility(View.VISIBLE);
                                txt_news_num.setText(String.valueOf(count));
                            }
                        } else {
                            // A reply with ret false shows the server message and leaves the badge
                            // untouched.
                            controller.showToast(qr.getMsg());
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        controller.showToast(msg);
                    }
                }, activity);

        web_news = (WebView) findViewOrNull(ResUtils.getIdId(activity, "web_news"));

        imageItem = new ArrayList<HashMap<String, Object>>();
        // A null first entry is added only when the shared list is empty, so later NoopListener
        // entries come after it; a successful upload clears the whole list.
        if (controller.imageList.size() == 0) {
            controller.imageList.add(null);
        }

        // JavaScript must be on both for the ContactJs bridge and for the javascript:updateMsg
        // calls made after an upload.
        web_news.getSettings().setJavaScriptEnabled(true);
        web_news.getSettings().setSupportZoom(true);
        web_news.getSettings().setBuiltInZoomControls(true);
        web_news.loadUrl(pageUrl);
        web_news.setWebViewClient(new WebViewClient() {
            //超链接不用系统打开
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                web_news.loadUrl("");
                DebugLog.printInt(errorCode);
                // Only host lookup failures, meaning no network, show a toast; every other error
                // code is only logged.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    DebugLog.printString("没有网络啦..");
                    controller.showToast("请连接网络后重试");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //android 与js交流
                if (url.contains("usfun://")) {
                    BaseLoginFragment fragment = new HomeFragment();
                    fragment.handler.sendEmptyMessage(23);
                    openFragment(fragment);
                    view.loadUrl(url);
                    return true;
            }
                // Schemes other than http and https, such as tel: or market:, go to the system
                // through ACTION_VIEW and are not loaded here.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });

        web_news.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows page progress and disappears once a load reports 100.
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // On API 17 and later the page can call only methods marked @JavascriptInterface, so
        // openCamera and the helpers below are hidden from it.
        web_news.addJavascriptInterface(new JsBridge(), "ContactJs");

    }

    /**
     * The page calls the bridge on the WebView's JavaScript thread, not the main thread; the
     * bridge works by setting fragment fields and starting activities for result.
     */
    private final class JsBridge {

        /**
         * Every capture uses one fixed file in the external storage root. An old file is deleted
         * and a new empty one created, so each photo replaces the last; if that fails, the trace
         * is printed and the camera still opens.
         */
        private void openCamera(String baseUrl){
            serverUrl = baseUrl;
            File out = new File(Environment.getExternalStorageDirectory(), "suishoupai_image.jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 下面这句指定调用相机拍照后的照片存储的路径
            paizhaoPath = out.toString();
            try {
                if(out.exists()){
                    out.delete();
                }
                out.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Request code 3 brings the captured file back to onActivityResult, which sends it on
            // to ProcessActivity.
            startActivityForResult(intent, 3);

        }

        @JavascriptInterface
        public String getAccountId() {
            return controller.currentUser.getUserId() ;
        }

        @JavascriptInterface
        public String getGameId() {
            return controller.gameId;
        }

        @JavascriptInterface
        public String getUsername() {

            return controller.currentUser.getUsername() ;
        }

        @JavascriptInterface
        public String getUserIcon() {

            // Returns the same fixed resource path string for every user.
            String iconPath = "/res/drawable/float_dark.png";

            return iconPath;
        }

        //返回
        @JavascriptInterface
        public void mzBack() {
            // Always returns to HomeFragment, whatever currentPage holds.
            openFragment(new HomeFragment());
        }

        //从相册选择
        @JavascriptInterface
        public void picture(String baseUrl) {

            // Request code 1 sends the chosen content URI back to onActivityResult.
            serverUrl = baseUrl;
            // 激活系统图库，选择一张图片
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }

        //拍照
        @JavascriptInterface
        public void takePhoto(String baseUrl) {
            // When the trial camera open fails, the permission request and the settings dialog are
            // started together, and the photo is not taken in this call.
            if (isCameraAvailable()){
                openCamera(baseUrl);
            }else {
                ActivityCompat.requestPermissions(activity,
                        new String[] { Manifest.permission.CAMERA }, 2);
                DialogUtil.ActionCallback[] postActions = buildPermissionActions();
                DialogUtil.showDialog(activity,getResources().getString(ResUtils.getStringId(activity, "camera_permission_notice_str")), postActions, 4);
            }


        }

        // 第一项打开应用详情设置页，第二项不做处理
        private DialogUtil.ActionCallback[] buildPermissionActions() {
            DialogUtil.ActionCallback[] actions = new DialogUtil.ActionCallback[]{

                    new DialogUtil.ActionCallback() {
                        @Override
                        public void onAction() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The two branches cover every SDK level: 9 and above open the
                            // standard details screen using a package: URI, older levels use the
                            // settings app's InstalledAppDetails class with the package name as an
                            // extra.
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                            }
                            startActivity(intent);
                        }
                    },
                    new DialogUtil.ActionCallback() {
                        @Override
                        public void onAction() {

                        }
                    }
            };
            return actions;
        }

        //检测相机是否可用
        public boolean isCameraAvailable() {

            // Availability is tested by really opening the camera and writing its parameters back.
            // Camera.open() returns null when there is no back-facing camera, and the next call
            // then throws, so that case also gives false.
            Camera camera = null;
            boolean available;
            try{

                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                available = true;
            } catch (Exception e){
                available = false;
            }
            try{
                // The camera is released in a separate try so the device is never left held by
                // this check, even when the test failed part way.
                if (camera != null){

                    camera.release();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return available;
        }
    }

    /**
     * Each row, its icon and its label share this listener, so onClick accepts any of the three
     * ids for the same action.
     */
    private void setListener() {

        lin_xx.setOnClickListener(this);
        img_xx.setOnClickListener(this);
        txt_xx.setOnClickListener(this);

        lin_smrz.setOnClickListener(this);
        img_smrz.setOnClickListener(this);
        txt_smrz.setOnClickListener(this);

        lin_lb.setOnClickListener(this);
        img_lb.setOnClickListener(this);
        txt_lb.setOnClickListener(this);

        img_back.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        img_userimage.setOnClickListener(this);
    }

    /**
     * txt_exit gets its listener here, while the other views get theirs in setListener.
     */
    private void findView() {
        txt_exit = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_exit"));
        txt_exit.setOnClickListener(this);
        pb = (ProgressBar) findViewOrNull(ResUtils.getIdId(activity, "pb"));
        pb.setMax(100);
        img_vip = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_vip"));
        lin_lb = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_lb"));
        lin_xx = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_xx"));
        lin_smrz = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_smrz"));
        img_back = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_back"));
        lin_back = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_back"));
        img_lb = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_lb"));
        txt_lb = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_lb"));
        img_xx = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_xx"));
        txt_xx = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_xx"));
        img_smrz = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_smrz"));
        txt_smrz = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_smrz"));
        img_userimage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_userimage"));

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes of 100 and above only go to the base class; for example, what 4 sets currentPage
        // to 4, and back then opens ChangePasswordFragment.
        if(msg.what<100) {
            currentPage = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click and compared with the clicked view's id.
        int id = v.getId();
        if (id == ResUtils.getIdId(activity, "img_back") || id == ResUtils.getIdId(activity, "lin_back")) {
            openPreviousPage();
        } else if (id == ResUtils.getIdId(activity, "txt_exit")) {
            activity.finish();
        } else if(id == ResUtils.getIdId(activity, "lin_smrz") || id == ResUtils.getIdId(activity, "img_smrz") ||
                id == ResUtils.getIdId(activity, "txt_smrz")){
            // Message 2 is queued on the new fragment's handler before it opens, the same way
            // GiftWebPage is opened below.
            RealNameFragment2 rn = new RealNameFragment2();
            rn.handler.sendEmptyMessage(2);
            openFragment(rn) ;
        } else if(id == ResUtils.getIdId(activity, "lin_lb") || id == ResUtils.getIdId(activity, "img_lb") ||
                id == ResUtils.getIdId(activity, "txt_lb")){

            GiftWebPage lb = new GiftWebPage();
            lb.handler.sendEmptyMessage(2);
            openFragment(lb) ;
            } else if (id == ResUtils.getIdId(activity, "img_userimage")) {
            HomeFragment pc = new HomeFragment();
            openFragment(pc);
        }

    }
    /**
     * Values with no branch, such as 0, 1 or anything above 8, return early and keep this screen
     * open.
     */
    private void openPreviousPage(){
        BaseLoginFragment fragment = null;
        if (currentPage == 4) {//修改密码
            fragment = new ChangePasswordFragment();
        }else if (currentPage == 6) {//帮助中心
            fragment = new HelpFragment();
        } else if (currentPage == 2) {//礼包
            fragment = new GiftWebPage();
        }else if (currentPage == 5) {//充值中心
            fragment = new RechargeFragment();
        }else if (currentPage == 3) {//个人信息
            fragment = new HomeFragment();
        }else if (currentPage == 8) {//悬浮靠边
            fragment = new BuoyFragment();
        }else if (currentPage == 7) {//到登录界面
            fragment = new LoginFragment();
        }
        if (fragment == null) {
            return;
        }
        openFragment(fragment);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, even when openPreviousPage finds no target;
        // every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openPreviousPage();
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results chain together: 1 (gallery) and 3 (camera) both start ProcessActivity as 2, and
        // 2 stores destPath for onResume to upload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // 获取返回的数据，这里是android自定义的Uri地址
            Uri selectedImage = data.getData();
            String imgPath = "";
            // A URI with an authority, such as a content URI, is queried for its file path column;
            // one without an authority uses its own path directly.
            if(!TextUtils.isEmpty(selectedImage.getAuthority())){
                Cursor cursor = activity.getContentResolver().query(selectedImage,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                // No row (the picture is gone) or no file column: nothing to send
                if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                    // Returns without starting ProcessActivity, so no upload follows for this
                    // pick.
                    return;
                } else {
                    imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                Intent i = new Intent(activity, ProcessActivity.class);
                i.putExtra("path", imgPath);
                startActivityForResult(i, 2);
            }else {
                Intent i = new Intent(activity, ProcessActivity.class);
                i.putExtra("path", selectedImage.getPath());
                startActivityForResult(i, 2);

            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // The processed file path is read from the AccountController singleton instead of from
            // the result intent.
            destPath = AccountController.getInstance().processedImage.getPath();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(cameraUri, "image/*");

            //Crop图片
            intent.putExtra("scale", true);//可裁剪
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

            // The broadcast asks the media scanner to index the new photo, so it shows up in the
            // gallery.
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(cameraUri);
            activity.sendBroadcast(scanIntent);
            Intent i = new Intent(activity, ProcessActivity.class);
            // paizhaoPath is the same file that openCamera gave the camera as its output.
            i.putExtra("path", paizhaoPath);
            startActivityForResult(i, 2);
        }
    }


    /**
     * Network work runs on a new thread, and the result is posted back through the fragment
     * handler so the toast and WebView calls happen on the main thread.
     */
    private void uploadImage(){
        new Thread(){
            public void run() {
                //调用接口上传图片
                Object message = HttpHelper.createMessage(imgbase64,serverUrl);
                try {
                    final QuestionInfo info = JsonUtil.fromJson(message.toString(),QuestionInfo.class);
                    if(info!=null){
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Success is the exact string "true"; any other ret value is
                                // treated as a failed upload.
                                if(info.getRet().equals("true")){
                                    // Clearing the list also removes the null placeholder added in
                                    // onActivityCreated.
                                    controller.imageList.clear();
                                    controller.showToast("发送成功");
                                    web_news.loadUrl("javascript:updateMsg(1)");
                                }else{
                                    controller.showToast("图片上传失败");
                                    web_news.loadUrl("javascript:updateMsg(2)");
                                }
                            }
                        });
                    } else {
                        // An answer that parses to nothing fails like one that can't be read
                        throw new IllegalStateException(String.valueOf(message));
                    }
                } catch (Exception e) {
                    // Any failure, including an unreadable reply or an empty parse, reports the
                    // same failure to the user and the page as a rejected upload.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            controller.showToast("图片上传失败");
                            web_news.loadUrl("javascript:updateMsg(2)");
                        }
                    });
                }
            };
        }.start();
    }

    private String encodeBitmap(Bitmap bt) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored, and Base64.DEFAULT adds line
        // breaks to the encoded text.
        bt.compress(Bitmap.CompressFormat.PNG, 100, bo);
        byte[] image = bo.toByteArray();
        return Base64.encodeToString(image, Base64.DEFAULT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // destPath is set only after ProcessActivity returns OK, so most resumes skip this block.
        if(!TextUtils.isEmpty(destPath)) {
            Bitmap bt = BitmapFactory.decodeFile(destPath);

            HashMap<String, Object> tempitem = new HashMap<String, Object>();
            tempitem.put("itemImage", bt);
            tempitem.put("pathImage", destPath);
            imageItem.add(tempitem);
            // Cleared before the upload begins so a later resume cannot send the same image twice.
            destPath = null;

            imgbase64 = encodeBitmap(bt);

            // The listener receives the encoded image and is added after the existing entries in
            // the shared image list.
            NoopListener noopListener = new NoopListener();
            noopListener.onStringEvent(imgbase64);
            controller.imageList.add(noopListener);

            uploadImage();
        }



    }
}
