package app.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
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

public class RealNameFragment2 extends BaseLoginFragment implements View.OnClickListener, LoginActivity.LoginCallback {
    private TextView exitText;
    private LinearLayout backLayout;
    private LinearLayout smrzLayout;
    private LinearLayout lbLayout;
    private LinearLayout xxLayout;
    private ImageView backImage;
    private ImageView smrzImage;
    private ImageView lbImage;
    private ImageView xxImage;
    private TextView smrzText;
    private ImageView userImage;
    private TextView lbText;
    private TextView xxText;
    private TextView newsNumText;
    private ImageView vipImage;
    private int backState;
    private WebView webView;

    /** 实名认证网页的地址, 后接用户名和游戏编号 */
    public static String pageUrl = "http://gm.game-sdk.example:8088/portal/realNameAuthentication/index.do";
    ProgressBar progressBar;

    private void initViews() {
        exitText=((TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_exit")));
        exitText.setOnClickListener(this);
        webView = (WebView) findViewOrNull(ResUtils.getIdId(activity, "web_realname"));
        progressBar = (ProgressBar) findViewOrNull(ResUtils.getIdId(activity, "pb"));
        progressBar.setMax(100);
        vipImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_vip"));//Vip头像
        lbLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_lb"));//更多切换布局
        lbImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_lb"));//更多切换图标
        lbText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_lb"));//更多切换文本
        xxLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_xx"));//消息布局
        xxImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_xx"));//消息图标
        xxText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_xx"));//消息文本
        smrzLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_smrz"));//实名认证布局
        smrzImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_smrz"));//实名认证图标
        smrzText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_smrz"));//实名认证文本
        backImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_back"));//返回图标
        backLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_back"));//返回布局
        userImage =  (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_userimage"));//用户头像
        userImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        smrzImage.setOnClickListener(this);
        lbImage.setOnClickListener(this);
        xxImage.setOnClickListener(this);
        smrzText.setOnClickListener(this);
        lbText.setOnClickListener(this);
        xxText.setOnClickListener(this);
        smrzLayout.setOnClickListener(this);
        lbLayout.setOnClickListener(this);
        xxLayout.setOnClickListener(this);
    }

    public RealNameFragment2() {

    }

    /** 本页网页的地址 (RecordFragment 给它自己的) */
    protected String pageUrl() {
        return pageUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //WebView加载web资源   muzhiName=userName&game_id=gameId
        webView.loadUrl(pageUrl() + "?muzhiName=" + controller.currentUser.getUserName() + "&game_id=" + controller.gameId);
        //启用支持javascript
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 设置进度值
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadUrl("");
                DebugLog.printInt(errorCode);
                if (errorCode == -2) {
                    DebugLog.printString("没有网络啦..");
                    controller.showToast("请连接网络后重试");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("usfun://")) {
                    DebugLog.printString("--------------" + url.toString());
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.handler.sendEmptyMessage(23);
                    openFragment(homeFragment);
                    view.loadUrl(url);
                    return true;
                } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void loadNewsCount() {
        newsNumText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_news_num"));//消息数量
        controller.queryNewsCount(controller.currentUser.getUserId(), controller.currentUser.getUserName(), new AuthCallback() {
            @Override
            public void onAuthSuccess(final QuestionResult result) {
                if (!result.isRet()) {
                    controller.showToast(result.getMsg());
                } else {
                    CostPair costPair = JsonUtil.fromJson(result.getRows().toString(), CostPair.class);
                    DebugLog.printInt(costPair.getCost());
                    DebugLog.printInt(costPair.getRet());
                    int count = costPair.getCost() + costPair.getRet();
                    DebugLog.printInt(count);
                    //消息数量  TextView
                    if (count != 0) {
                        //显示消息数量
                        newsNumText.setVisibility(View.VISIBLE);
                        newsNumText.setText(String.valueOf(count));//消息数量
                    }
                }
            }

            @Override
            public void onError(final int code, final String errorMsg) {
                controller.showToast(errorMsg);
            }
        }, activity);
    }

    private void loadVipLevel() {
        if (controller.currentUser.getVipType() == 0) {
            VipIconUtils.setVipIcon(controller.currentUser.getVipLevel(), activity, vipImage);
        }
        if (controller.currentUser.getVipType() == 1) {
            VipIconUtils.setFvipIcon(controller.currentUser.getVipLevel(), activity, vipImage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View realName = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            realName = inflater.inflate(ResUtils.getLayoutId(activity, "buoy_realname"),
                    container, false);
        } else {
            realName = inflater.inflate(ResUtils.getLayoutId(activity, "buoy_realname_port"),
                    container, false);
        }
        return realName;
    }

    @Override
    public void onClick(View v) {
        BaseLoginFragment fragment = null;
        if (v.getId() == ResUtils.getIdId(activity, "img_back") || v.getId() == ResUtils.getIdId(activity, "lin_back")) {
            goBack();//返回键
        } else if (v.getId() == ResUtils.getIdId(activity, "txt_exit")) {
            activity.finish();
        } else if (v.getId() == ResUtils.getIdId(activity, "img_userimage")) {
            fragment = new HomeFragment();
            openFragment(fragment);
        } else if (v.getId() == ResUtils.getIdId(activity, "lin_smrz") || v.getId() == ResUtils.getIdId(activity, "img_smrz") || v.getId() == ResUtils.getIdId(activity, "txt_smrz")) {//实名认证布局

        } else if (v.getId() == ResUtils.getIdId(activity, "lin_lb") || v.getId() == ResUtils.getIdId(activity, "img_lb") || v.getId() == ResUtils.getIdId(activity, "txt_lb")) {//更多切换布局
            fragment = new GiftWebPage();//跟换登录方式
            fragment.handler.sendEmptyMessage(5);
            openFragment(fragment);
        } else if (v.getId() == ResUtils.getIdId(activity, "lin_xx") || v.getId() == ResUtils.getIdId(activity, "img_xx") || v.getId() == ResUtils.getIdId(activity, "txt_xx")) {//消息布局
            fragment = new NewsCenterFragment();//我的消息
            fragment.handler.sendEmptyMessage(5);
            openFragment(fragment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();//初始化界面信息
        //加载VIP图片、新消息数量
        loadVipLevel();//VIP头像
        loadNewsCount();//消息数量  TextView

        initWebView();//WebView加载资源
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 100) {//打开本页的页面发来的编号, 返回时回到那一页
            backState = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//物理返回键
            goBack();
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void goBack() {
        if (backState == 0) {
            openFragment(new HomeFragment());
        }
        if (backState == 1) {
            openFragment(new GiftWebPage());
        }
        if (backState == 2) {
            openFragment(new NewsCenterFragment());
        }
        if (backState == 3) {
            openFragment(new RechargeFragment());
        }
        if (backState == 4) {
            openFragment(new HelpFragment());
        }
        if (backState == 5) {
            openFragment(new LoginFragment());
        }
        if (backState == 6) {
            openFragment(new ChangePasswordFragment());
        }
        if (backState == 7) {
            openFragment(new RecordFragment());
        }
        if (backState == 8) {
            openFragment(new BuoyFragment());
        }
    }
}
