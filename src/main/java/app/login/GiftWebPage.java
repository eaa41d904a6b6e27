/*
 * Builds the gift-centre screen: a header with back, exit, avatar, real-name and message controls,
 * the user's VIP badge, an unread-message badge, and a WebView that loads pageUrl. Other screens
 * pass an origin code through handleMessage before this page opens, and goBack later uses that
 * code to choose which fragment to reopen. onActivityCreated runs the setup in a fixed order: find
 * the views, set the VIP icon, ask the server for the unread count, then configure and load the
 * WebView. The page script calls back into Java through the JsBridge object, which it sees as
 * ContactJs.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback2.AuthCallback;
import app.model.QuestionResult;
import app.parse.CostPair;
import common.json.JsonUtil;
import zty.sdk.activity.LoginActivity;
import app.sdk.utils.DebugLog;
import app.sdk.utils.ResUtils;
import app.sdk.utils.VipIconUtils;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class GiftWebPage extends BaseLoginFragment implements OnClickListener,
        LoginActivity.LoginCallback {
    private ImageView backIcon, xxIcon, smrzIcon, vipIcon, userIcon;
    private LinearLayout backLayout, smrzLayout, xxLayout;
    private TextView exitText, smrzText, xxText;
    // Origin code stored by handleMessage. It stays 0 until a message below 100 arrives, so by
    // default goBack opens HomeFragment.
    private int pageType;
    private TextView newsCountText;
    private WebView webView;

    /** 礼包网页的地址 */
    public static String pageUrl = "https://sdk.example/sdkweb/gift/gift.html";
    ProgressBar progressBar;

    // Every view is looked up by its resource name through ResUtils. The header icons, texts and
    // layouts all share this fragment as their click listener, so onClick has to tell them apart
    // by resolving the same names back to ids.
    private void initViews() {
        backIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(activity,
                "img_back"));
        exitText = (TextView) this.findViewOrNull(ResUtils.getIdId(activity,
                "txt_exit"));
        exitText.setOnClickListener(this);
        backLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(
                activity, "lin_back"));
        vipIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(activity,
                "img_vip"));
        smrzIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(activity,
                "img_smrz"));
        xxIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(activity,
                "img_xx"));
        webView = (WebView) this.findViewOrNull(ResUtils.getIdId(activity,
                "web_lb"));

        progressBar = (ProgressBar) this.findViewOrNull(ResUtils.getIdId(activity,
                "pb"));
        // WebChromeClient reports progress from 0 to 100, so with this maximum onProgressChanged
        // can pass the value straight to the bar.
        progressBar.setMax(100);

        smrzText = (TextView) this.findViewOrNull(ResUtils.getIdId(activity,
                "txt_smrz"));
        xxText = (TextView) this.findViewOrNull(ResUtils.getIdId(activity,
                "txt_xx"));
        smrzLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(
                activity, "lin_smrz"));
        xxLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(
                activity, "lin_xx"));
        userIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(activity,
                "img_userimage"));

        userIcon.setOnClickListener(this);

        backIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        smrzIcon.setOnClickListener(this);
        xxIcon.setOnClickListener(this);
        smrzText.setOnClickListener(this);
        xxText.setOnClickListener(this);
        smrzLayout.setOnClickListener(this);
        xxLayout.setOnClickListener(this);

    }

    // The server's rows are parsed as a CostPair, and the badge shows the sum of its cost and ret
    // fields. For example, cost 2 and ret 3 display "5". A failed result or a request error only
    // shows a toast with the message, and the badge is left as it is.
    private void loadNewsCount() {
        newsCountText = (TextView) this.findViewOrNull(ResUtils.getIdId(
                activity, "txt_news_num"));
        controller.queryNewsCount(controller.currentUser.getUserId(), controller.currentUser.getUsername(),
                new AuthCallback() {
                    @Override
                    public void onAuthSuccess(QuestionResult obj) {
                        if (obj.isRet()) {
                            CostPair result = JsonUtil.fromJson(obj
                                    .getRows().toString(),
                                    CostPair.class);
                            DebugLog.printInt(result.getCost());
                            DebugLog.printInt(result.getRet());
                            int count = result.getCost()
                                    + result.getRet();
                            DebugLog.printInt(count);
                            // The badge is only ever made visible here, never hidden. A zero count
                            // leaves it in whatever state the layout gives it.
                            if (count != 0) {
                                newsCountText
                                        .setVisibility(View.VISIBLE);
                                newsCountText.setText(String.valueOf(count));
                            }
                        } else {
                            controller.showToast(obj.getMsg());
                        }

                    }

                    @Override
                    public void onError(int status, String msg) {
                        controller.showToast(msg);
                    }

                }, activity);
    }

    // A vipType of 0 uses the ordinary VIP icon for the level, and 1 uses the F variant. Any other
    // type leaves vipIcon unchanged.
    private void updateVipIcon() {
        if (controller.currentUser.getVipType() == 0) {
            VipIconUtils.setVipIcon(controller.currentUser.getVipLevel(), activity,
                    vipIcon);
        }
        if (controller.currentUser.getVipType() == 1) {
            VipIconUtils.setFvipIcon(controller.currentUser.getVipLevel(), activity,
                    vipIcon);
        }
    }

    // Maps pageType to the fragment to reopen. Codes 0 and 2 both open HomeFragment, and codes 3
    // to 8 open news, change password, recharge, help, login and buoy in that order. For example,
    // pageType 5 opens RechargeFragment. Any other code, such as 1, returns without navigating.
    private void goBack() {
        System.out.println("------------------" + pageType);
        BaseLoginFragment fragment = null;
        if (pageType == 2) {
            fragment = new HomeFragment();
        } else if (pageType == 0) {
            fragment = new HomeFragment();
        } else if (pageType == 3) {
            fragment = new NewsCenterFragment();
        } else if (pageType == 4) {
            fragment = new ChangePasswordFragment();
        } else if (pageType == 5) {
            fragment = new RechargeFragment();
        } else if (pageType == 6) {
            fragment = new HelpFragment();
        } else if (pageType == 7) {
            fragment = new LoginFragment();
        } else if (pageType == 8) {
            fragment = new BuoyFragment();
        } else {
            return;
        }
        openFragment(fragment);

    }

    // Loads the gift page and exposes ContactJs to it
    private void setupWebView() {

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(pageUrl);

        // This replaces the plain chrome client set above, so progress updates from the page now
        // move the bar.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar is hidden once loading reaches 100. No code here makes it visible again
                // for a later load.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, progress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadUrl("");// 在这里设置空白页
                DebugLog.printInt(errorCode);
                // Only a failed host lookup produces a toast asking the user to connect to the
                // network. Every other error code is only logged.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    DebugLog.printString("没有网络啦..");
                    controller.showToast("请连接网络后重试");
                }

            }

        });

        webView.addJavascriptInterface(new JsBridge(), "ContactJs");
    }

    // Methods marked @JavascriptInterface can be called by the page script through the ContactJs
    // name registered in setupWebView. They read shared state from controller and activity, so the
    // current user must be set before the page calls them.
    private final class JsBridge {

        @JavascriptInterface
        public void copyToClipboard(String text) {
            System.out.println("-----------------" + text);
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is trimmed before it is copied, but the toast shows the untrimmed text the
            // script passed in.
            cmb.setText(text.trim());
            controller.showToast(text);
        }

        @JavascriptInterface
        public int getGameid() {
            // Gives the script controller.gameId, converted to an int with Integer.valueOf.
            return Integer.valueOf(controller.gameId);
        }

        @JavascriptInterface
        public String getUsername() {
            return controller.currentUser.getUsername();
        }

        @JavascriptInterface
        public void getGameName() {

        }

        @JavascriptInterface
        public void getUserIcon() {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks "packect_center" when the device is in landscape and "packect_center_port"
        // otherwise. Both layouts must contain every id that initViews looks up.
        View view = inflater.inflate(ResUtils.getLayoutId(activity,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "packect_center"
                        : "packect_center_port"), container, false);
        return view;
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        // Codes below 100 are treated as origin codes for goBack, and every message is still
        // passed on to the superclass. For example, sendEmptyMessage(5) makes the back button open
        // RechargeFragment.
        if (what < 100) {
            pageType = what;
        }
        return super.handleMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Icon, text and layout ids are compared in groups, so tapping any part of a header row
        // has the same effect.
        if (v.getId() == ResUtils
                .getIdId(activity, "img_back")
                || v.getId() == ResUtils.getIdId(activity, "lin_back")) {
            goBack();
        } else if (v.getId() == ResUtils.getIdId(activity, "txt_exit")) {
            activity.finish();
        } else if (v.getId() == ResUtils
                .getIdId(activity, "img_userimage")) {
            BaseLoginFragment fragment = null;
            fragment = new HomeFragment();
            openFragment(fragment);
        } else if (v.getId() == ResUtils.getIdId(activity, "lin_xx")
                || v.getId() == ResUtils.getIdId(activity, "img_xx")
                || v.getId() == ResUtils.getIdId(activity, "txt_xx")) {
            BaseLoginFragment fragment = new NewsCenterFragment();
            // Code 2 is queued on the new fragment's handler before the fragment is opened, in the
            // same way other screens send codes to this page's handleMessage.
            fragment.handler.sendEmptyMessage(2);
            openFragment(fragment);

        } else if (v.getId() == ResUtils
                .getIdId(activity, "lin_smrz")
                || v.getId() == ResUtils.getIdId(activity, "txt_smrz")
                || v.getId() == ResUtils.getIdId(activity, "img_smrz")) {
            // The menu's real-name page is RealNameFragment2 (its back code 1 is this page)
            BaseLoginFragment fragment = new RealNameFragment2();
            fragment.handler.sendEmptyMessage(1);
            openFragment(fragment);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even when goBack finds no target for pageType, so the
        // activity never sees it from here. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because the VIP, progress and WebView steps use the fields it
        // fills in.
        initViews();
        updateVipIcon();
        loadNewsCount();
        setupWebView();
    }

}
