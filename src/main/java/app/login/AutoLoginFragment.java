/*
 * Runs a delayed automatic sign-in screen. When the activity is ready, it picks credentials, fills
 * the views, and two seconds later either registers or logs in with them, then hands off to the
 * next fragment. Credentials start as a generated pair and are replaced by what the controller's
 * loginState holds for the current mode. The autoLoginRunning flag is shared by the link's tap
 * handler, the delayed message and both success callbacks, so a tap on the link during the wait
 * stops the pending request. On success the user record is saved through the controller and
 * WelcomeFragment opens. On failure the credentials go back into loginState with mode 1, and a
 * manual login or account fragment takes over.
 */
package app.login;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.SwitchAccountCallback;
import app.callback2.AccountCallback;
import app.callback2.RequestCallback;
import app.config.AccountController;
import app.model.UserInfo;
import app.model.LoginResult;
import action.report.ActionReporter;
import report.gdt.GdtReporter;
import report.huichuan.HuichuanReporter;
import report.huichuan.RegisterEvent;
import report.toutiao.ToutiaoReporter;
import app.sdk.utils.DebugLog;
import app.sdk.utils.DialogUtil;
import app.sdk.utils.PrefsStore;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import pay.request.PayHelper;
import zty.sdk.activity.LoginActivity;

/**
 * Registered as a LoginActivity.LoginCallback and driven by the base class's handler, so messages
 * posted by scheduleAutoLogin come back through handleMessage.
 */
public class AutoLoginFragment extends BaseLoginFragment implements LoginActivity.LoginCallback {

    /**
     * Set by generateAccount and possibly overwritten by loadSavedAccount. Sent as-is to register
     * or login, and copied back into loginState on failure.
     */
    private String                  accountName;
    private String                  password;
    private TextView                toLoginText;
    /**
     * Starts true. Only the link's tap handler sets it false. handleMessage and both onSuccess
     * callbacks return early once it is false.
     */
    private boolean                 autoLoginRunning = true;
    /**
     * The what code of the delayed message posted by scheduleAutoLogin and matched in
     * handleMessage.
     */
    private int                     MSG_AUTO_LOGIN   = 100;
    /**
     * Copied from loginState in loadSavedAccount. 0 selects register and 1 selects login. Any
     * other value makes autoLogin do nothing.
     */
    private int                     loginMode        = 0;
    /**
     * True only when mode is 0 and loginState had neither a saved name nor a saved password. It is
     * passed to register as its last argument and hides the welcome text.
     */
    private boolean isNewAccount = false;
    private TextView                welcomeText;
    private TextView                      usernameText;
    private ImageView                     vipLevelImage;
    private ImageView                     bottomImage;

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by resource name at runtime through ResUtils rather than through a
        // generated R constant.
        return inflater.inflate(ResUtils.getLayoutId(activity, "start_main"), container, false);
    }

    /**
     * Called first in onActivityCreated, so the generated pair is only a fallback that
     * loadSavedAccount may replace.
     */
    protected void generateAccount() {
        // Asks for 7 random characters after the prefix and 8 for the password.
        accountName = "mly" + AccountController.randomString(7);
        password = AccountController.randomString(8);
        // Re-arms the flag each time the fragment's activity is created, so a cancel from an
        // earlier pass does not carry over.
        autoLoginRunning = true;
        loadSavedAccount();
    }

    /**
     * Picks the fzsvip_N drawable by exact string match of the stored level. For example, a server
     * level of 3 is stored by Integer.toString as "3" and gives fzsvip_3. "0" and the text "null"
     * both give fzsvip_0. Any level outside "0" to "12" leaves the image unchanged.
     */
    private void setFzsVipIcon() {
        DebugLog.printString("---------------------------"+controller.currentUser.getVipLevel());
        if (controller.currentUser.getVipLevel().equals("0")||controller.currentUser.getVipLevel().equals("null")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_0")));
        }
        if (controller.currentUser.getVipLevel().equals("1")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_1")));
        }
        if (controller.currentUser.getVipLevel().equals("2")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_2")));
        }
        if (controller.currentUser.getVipLevel().equals("3")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_3")));
        }
        if (controller.currentUser.getVipLevel().equals("4")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_4")));
        }

        if (controller.currentUser.getVipLevel().equals("5")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_5")));
        }
        if (controller.currentUser.getVipLevel().equals("6")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_6")));
        }
        if (controller.currentUser.getVipLevel().equals("7")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_7")));
        }
        if (controller.currentUser.getVipLevel().equals("8")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_8")));
        }
        if (controller.currentUser.getVipLevel().equals("9")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_9")));
        }
        if (controller.currentUser.getVipLevel().equals("10")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_10")));
        }
        if (controller.currentUser.getVipLevel().equals("11")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_11")));
        }
        if (controller.currentUser.getVipLevel().equals("12")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_12")));
        }

    }


    /**
     * Must run after loadSavedAccount, because the welcome text is filled from accountName at this
     * point.
     */
    private void initViews(){
        welcomeText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_admin_welcome"));
        welcomeText.setText(accountName);
        // A freshly generated name is not shown, since the screen instead says an account is being
        // created.
        if(isNewAccount){
            welcomeText.setVisibility(View.GONE);
        }
        usernameText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_username"));
        vipLevelImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "image_you_or_vip"));
        bottomImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "imageView2"));
        toLoginText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_Tologin"));
    }

    /**
     * Stores the server's login account, not the local accountName, together with the local
     * password into loginState before opening SaveAccountFragment.
     */
    private void saveAccountInfo(final LoginResult userInfo2){
        SaveAccountFragment saveAccountFragment= new SaveAccountFragment();
        controller.loginState.setAccount(userInfo2.getLoginAccount());
        controller.loginState.setPassword(password);

        openFragment(saveAccountFragment);

    }

    /**
     * Whether the dialog appears depends on controller.loginNotice being non-empty, not on the
     * message argument. Auto-login is scheduled only after the user confirms. With no notice, it
     * is scheduled at once.
     */
    public void showLoginNotice(String message) {
        if (!StringUtils.isEmpty(controller.loginNotice)) {
            DialogUtil.showConfirmDialog(activity, message, "游戏通行证", new DialogUtil.ActionCallback() {
                @Override
                public void onConfirm() {
                    scheduleAutoLogin();

                }
            });
        } else {
            scheduleAutoLogin();
        }
    }

    /**
     * Sets the status text from loginMode and isNewAccount, picks the VIP icon set from vipType (0
     * gives zsvip, 1 gives fzsvip, others leave the icon alone), then starts the countdown.
     */
    private void updateLoginStatus(){
        if(loginMode == 0){
            if(isNewAccount){
                usernameText.setText("正在为您生成账号...");
                toLoginText.setVisibility(View.GONE);
                bottomImage.setVisibility(View.GONE);
            }else{
                usernameText.setText("正在注册...");
            }
        }
        if(loginMode == 1){
            usernameText.setText("正在登录...");
        }
        if(controller.currentUser!=null){
            if(controller.currentUser.getVipType() == 0){
                setVipIcon();
            }
            if(controller.currentUser.getVipType() == 1){
                setFzsVipIcon();
            }
        }else{
            // With no current user there is nothing to switch from, so the switch link and the
            // bottom image are hidden.
            toLoginText.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
        }
        if(controller.showLoginNotice){
            showLoginNotice(controller.loginNotice);
            // The flag is cleared after the first display, so later passes through this fragment
            // go straight to scheduling.
            controller.showLoginNotice = false;
        }else{
            scheduleAutoLogin();
        }

    }

    /**
     * flag is forwarded to controller.login as its last argument. The delayed path always passes
     * false.
     */
    private void doLogin(boolean flag) {
        controller.login(accountName, password, new RequestCallback() {
            @Override
            public void onError(int errorCode, String message) {
                // Closes any dialog before falling back. The credentials are kept in loginState
                // with mode 1 so PhoneLoginFragment can reuse them.
                DialogUtil.dismiss();
                controller.setErrorMessage(message);
                PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();

                controller.loginState.setPassword(password);
                controller.loginState.setAccount(accountName);
                controller.loginState.setMode(1);
                openFragment(phoneLoginFragment);
            }

            @Override
            public void onSuccess(LoginResult userInfo2) {
                // Drops the result if auto-login was cancelled. The user record, the login state
                // and the notification are then left untouched.
                if (!autoLoginRunning) {
                    DebugLog.printString("---------------停止---------------");
                    return;
                }

                DebugLog.printString("悬浮按钮开关标志：" + userInfo2.getHoverFlag());
                controller.floatButtonFlag=userInfo2.getHoverFlag();
                controller.reportRegisterFlag = userInfo2.getIsReportReg();
                // With the Toutiao switch on, a login event is always reported. A register event
                // is also reported when the server's isReportReg is "1".
                if(controller.toutiaoSwitch.equals("1")){
                    if(controller.reportRegisterFlag.equals("1")){
                        ToutiaoReporter.reportRegister("游戏账号", true);
                        DebugLog.printString("今日头条上报数据-注册");
                    }
                    ToutiaoReporter.reportLogin("游戏账号", true);
                    DebugLog.printString("今日头条上报数据-登录");
                }
                // Builds the stored record from the server's reply, but keeps the password typed
                // locally because the reply is not read for one. The VIP level is stored as text
                // so the icon methods can match it.
                UserInfo info = new UserInfo();
                info.setBStatus(userInfo2.getBStatus());
                info.setLoginAccount(userInfo2.getLoginAccount());
                info.setPassword(password);
                info.setPnum(userInfo2.getPnum());
                info.setBStatus(userInfo2.getBStatus());
                info.setIsAuto(userInfo2.getIsAuto());
                info.setVipLevel(Integer.toString(userInfo2.getVipLevel()));
                info.setUserId(String.valueOf(userInfo2.getUserId()));
                info.setUpdateLoginAccount(userInfo2.getUpdateLoginAccount());
                // The record is saved before WelcomeFragment opens and before setLoggedIn, and the
                // login-success notification comes last.
                controller.saveUserInfo(info);
                WelcomeFragment welcomeFragment = new WelcomeFragment();
                openFragment(welcomeFragment);
                controller.setLoggedIn(true);
                // Persists the account the server returned under the key "usn".
                PrefsStore.of(activity).put("usn", userInfo2.getLoginAccount());
                controller.notifyLoginSuccess(userInfo2.getTimestamp(), userInfo2.getLoginAccount(), userInfo2.getUserId(), userInfo2.getSign());
            }
        }, this.activity, flag);
    }

    /**
     * isNewAccount is passed as the register call's last argument, telling the controller whether
     * the name was generated here.
     */
    private void doRegister() {
        controller.register(accountName, password, new AccountCallback() {
            @Override
            public void onError(int errorCode, String message) {

                // Failure leaves the same credentials in loginState with mode 1 and opens
                // AccountFragment.
                controller.setErrorMessage(message);
                AccountFragment accountFragment = new AccountFragment();

                controller.loginState.setPassword(password);
                controller.loginState.setAccount(accountName);
                controller.loginState.setMode(1);
                openFragment(accountFragment);
            }

            @Override
            public void onSuccess(LoginResult userInfo) {
                if (!autoLoginRunning) {
                    DebugLog.printString("---------------停止---------------");
                    return;
                }
                // Each ad channel whose controller switch equals "1" receives one register event.
                // Unlike login, no isReportReg check is made here.
                if(controller.toutiaoSwitch.equals("1")){
                    ToutiaoReporter.reportRegister("游戏账号", true);
                    DebugLog.printString("今日头条上报数据-注册");

                }
                if(controller.gdtSwitch.equals("1")){
                    GdtReporter.logAction("REGISTER");
                    DebugLog.printString("广点通上报数据-注册");
                }
                if(controller.huichuanSwitch.equals("1")){
                    HuichuanReporter.reportRegister(RegisterEvent.builder().setSuccess(true).setMethod("mobile").build());
                    DebugLog.printString("阿里汇川上报数据-注册");

                }
                if(controller.kuaishouSwitch.equals("1")){
                    PayHelper.release();
                    DebugLog.printString("快手上报数据-注册");
                }
                if(controller.baiduSwitch.equals("1")){
                    ActionReporter.reportEvent("REGISTER");
                    DebugLog.printString("百度上报数据-注册");
                }
                DebugLog.printString("悬浮按钮开关标志：" + userInfo.getHoverFlag());
                controller.floatButtonFlag=userInfo.getHoverFlag();
                // Fewer fields are copied than in the login path: phone number and update-account
                // are not set here.
                UserInfo loginInfo = new UserInfo();

                loginInfo.setIsAuto(userInfo.getIsAuto());
                loginInfo.setLoginAccount(userInfo.getLoginAccount());
                loginInfo.setPassword(password);
                loginInfo.setBStatus(userInfo.getBStatus());
                loginInfo.setVipLevel(Integer.toString(userInfo.getVipLevel()));
                loginInfo.setUserId(String.valueOf(userInfo.getUserId()));
                controller.saveUserInfo(loginInfo);
                // saveAccountInfo opens SaveAccountFragment, and WelcomeFragment is opened right
                // after it.
                saveAccountInfo(userInfo);
                WelcomeFragment welcomeFragment = new WelcomeFragment();
                openFragment(welcomeFragment);
                controller.setLoggedIn(true);
                PrefsStore.of(activity).put("usn", userInfo.getLoginAccount());
                controller.notifyLoginSuccess(userInfo.getTimestamp(), userInfo.getLoginAccount(), userInfo.getUserId(), userInfo.getSign());
            }
        }, this.activity, isNewAccount);
    }


    /**
     * Same matching as setFzsVipIcon but with the zsvip_N drawables, used when vipType is 0.
     */
    private void setVipIcon() {
        if (controller.currentUser.getVipLevel().equals("0")||controller.currentUser.getVipLevel().equals("null")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_0")));
        }
        if (controller.currentUser.getVipLevel().equals("1")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_1")));
        }
        if (controller.currentUser.getVipLevel().equals("2")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_2")));
        }
        if (controller.currentUser.getVipLevel().equals("3")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_3")));
        }
        if (controller.currentUser.getVipLevel().equals("4")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_4")));
        }
        if (controller.currentUser.getVipLevel().equals("5")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_5")));
        }
        if (controller.currentUser.getVipLevel().equals("6")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_6")));
        }
        if (controller.currentUser.getVipLevel().equals("7")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_7")));
        }
        if (controller.currentUser.getVipLevel().equals("8")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_8")));
        }
        if (controller.currentUser.getVipLevel().equals("9")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_9")));
        }
        if (controller.currentUser.getVipLevel().equals("10")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_10")));
        }
        if (controller.currentUser.getVipLevel().equals("11")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_11")));
        }
        if (controller.currentUser.getVipLevel().equals("12")) {
            vipLevelImage.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_12")));
        }


    }
    /**
     * 加载缓存的账号密码
     *
     */
    private void loadSavedAccount() {
        // Mode 0 means register. If loginState holds either a name or a password, both saved
        // values replace the generated pair, even if one of them is null, and the account no
        // longer counts as new. Mode 1 always takes the saved pair.
        loginMode = controller.loginState.getMode();
        if(loginMode == 0){
            isNewAccount = true;
            String savedName = controller.loginState.getAccount();
            String savedPassword = controller.loginState.getPassword();
            if (savedName != null || savedPassword != null) {
                accountName = savedName;
                password = savedPassword;
                isNewAccount = false;
            }
        }
        if(loginMode == 1){
            accountName = controller.loginState.getAccount();
            password = controller.loginState.getPassword();
        }
    }

    /**
     * 计划执行自动登录
     */
    public void scheduleAutoLogin() {
        // Does nothing once cancelled, so a confirm on the notice dialog after a tap on the link
        // will not restart the countdown.
        if (autoLoginRunning) {
            DebugLog.logInfo("DEVTEST", "要执行自动登录哟，对话框！！");
            toLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A pending switch-account callback is run once and then cleared, so a second
                    // tap takes the quick-start path instead.
                    SwitchAccountCallback switchCallback=controller.switchAccountCallback;
                    if(switchCallback!=null){
                        switchCallback.onSwitchAccount();
                        controller.switchAccountCallback=null;
                    }else{
                        // Clearing the flag makes the delayed message and any later success
                        // callback do nothing before QuickStartFragment opens.
                        autoLoginRunning = false;
                        QuickStartFragment quickStartFragment = new QuickStartFragment();
                        openFragment(quickStartFragment);
                    }
                }
            });
            // 两秒后发送自动登录消息
            handler.sendEmptyMessageDelayed(MSG_AUTO_LOGIN, 2000);
        }
    }

    /**
     * 自动登陆
     */
    public void autoLogin(boolean flag) {
        //loginMode == 0 注册， loginMode == 1 登录
        if(loginMode == 0){
            //进行注册
            DebugLog.printString("---------------你点的注册，账号是：" + accountName + ",密码是：******");
            // Hiding the link before the request removes the only way to cancel once the request
            // is under way.
            toLoginText.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
            doRegister();
        }else if(loginMode == 1){
            //进行登录
            DebugLog.printString("---------------你点的登录，账号是：" + accountName + ",密码是：******");
            DebugLog.printString("------------------"+flag);
            toLoginText.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
            doLogin(flag);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The flag is checked again because the user may have tapped the link during the
        // two-second wait.
        if (msg.what == MSG_AUTO_LOGIN && autoLoginRunning) {
            autoLogin(false);
        }
        // The base handler still sees every message, including this one.
        return super.handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the first press of the back key and false for any other key or for a
        // held-down repeat.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: credentials first, then views filled from them, then status text and
        // scheduling that read those views.
        super.onActivityCreated(savedInstanceState);
        generateAccount();
        initViews();
        updateLoginStatus();
    }

}
