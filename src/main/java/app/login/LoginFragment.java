/*
 * Shows a form for upgrading the logged-in account to a chosen user name and password, with
 * entries that lead to other pages. The layout is picked by orientation in onCreateView, and
 * onActivityCreated then binds the views, sets the VIP badge and asks the controller for an unread
 * count. onClick routes every tap: the submit button validates the fields and calls
 * upgradeAccount, which saves the returned account and moves on, while other taps open pages or
 * finish the activity. Message codes below 100 reach handleMessage and are stored in state, which
 * handleExit reads when the back key or back views are used. controller.currentUser must hold the
 * logged-in account before onActivityCreated runs.
 */
package app.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.json.JsonUtil;
import app.callback2.AuthCallback;
import app.callback2.MessageCallback;
import app.model.AccountInfo;
import app.model.FBMessage;
import app.model.QuestionResult;
import app.model.UserInfo;
import app.parse.CostPair;
import app.sdk.utils.DebugLog;
import app.sdk.utils.DialogUtil;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import app.sdk.utils.VipIconUtils;
import zty.sdk.activity.LoginActivity;

public class LoginFragment extends BaseLoginFragment implements
        View.OnClickListener, LoginActivity.LoginCallback {

    private TextView exitText, zcxyText, lxkfText, lbText, xxText, smrzText, newsNumText;
    private ImageView deleteIv;
    private ImageView showPsdIv;
    private ImageView submitBtn;
    private ImageView backIcon;
    private ImageView lbIcon, xxIcon, smrzIcon;
    private LinearLayout lbLayout, xxLayout, smrzLayout, backLayout;
    private ImageView userImage;
    private EditText nameEt;
    private EditText passwordEt;
    private ImageView vipIcon;
    /**
     * Last message code below 100 seen by handleMessage; it starts at the int default 0, so
     * leaving the page before any such message shows the confirmation dialog.
     */
    private int state;

    /**
     * Two callbacks handed to DialogUtil.showDialog in this order: index 0 opens HomeFragment and
     * index 1 does nothing; each exit state that asks first gets a fresh pair.
     */
    private DialogUtil.ActionCallback[] buildDialogCallbacks() {
        DialogUtil.ActionCallback[] callbacks = new DialogUtil.ActionCallback[2];
        callbacks[0] = new DialogUtil.ActionCallback() {
            @Override
            public void onAction() {
                openFragment(new HomeFragment());
            }
        };
        callbacks[1] = new DialogUtil.ActionCallback() {
            @Override
            public void onAction() {
            }
        };
        return callbacks;
    }

    /**
     * Runs from onActivityCreated, after onCreateView has inflated the layout; every view here
     * except vipIcon gets a listener at once, so both orientation layouts need all of these ids.
     */
    private void bindViews() {
        exitText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_exit"));
        exitText.setOnClickListener(this);
        vipIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "img_vip"));
        deleteIv = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "login_delete_iv"));
        showPsdIv = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "login_showpsd_iv"));
        nameEt = (EditText) this.findViewOrNull(ResUtils.getIdId(this.activity, "login_name_et"));
        passwordEt = (EditText) this.findViewOrNull(ResUtils.getIdId(this.activity, "login_psd_et"));
        submitBtn = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "bt_sub"));
        zcxyText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_zcxy"));
        lxkfText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_lxkf"));
        lbLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(this.activity, "lin_lb"));
        lbIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "img_lb"));
        lbText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_lb"));
        xxLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(this.activity, "lin_xx"));
        xxIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "img_xx"));
        xxText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_xx"));
        smrzLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(this.activity, "lin_smrz"));
        smrzIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "img_smrz"));
        smrzText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_smrz"));
        backIcon = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "img_back"));
        backLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(this.activity, "lin_back"));
        userImage = (ImageView) this.findViewOrNull(ResUtils.getIdId(this.activity, "img_userimage"));
        zcxyText.setOnClickListener(this);
        lxkfText.setOnClickListener(this);
        userImage.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        smrzIcon.setOnClickListener(this);
        lbIcon.setOnClickListener(this);
        xxIcon.setOnClickListener(this);
        smrzText.setOnClickListener(this);
        lbText.setOnClickListener(this);
        xxText.setOnClickListener(this);
        smrzLayout.setOnClickListener(this);
        lbLayout.setOnClickListener(this);
        xxLayout.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        showPsdIv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // Keeps the delete icon visible only while the name field has text; beforeTextChanged sees
        // the old text, but afterTextChanged runs with the new text and decides the final state,
        // e.g. removing the last character "a" shows the icon and then hides it.
        this.nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                DebugLog.logInfo("LINILQTEST", "beforeTextChanged");
                if (!StringUtils.isEmpty(LoginFragment.this.nameEt.getText()
                        .toString())) {
                    deleteIv.setVisibility(View.VISIBLE);
                } else {
                    deleteIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.logInfo("LINILQTEST", "afterTextChanged");
                if (!StringUtils.isEmpty(LoginFragment.this.nameEt.getText()
                        .toString())) {
                    deleteIv.setVisibility(View.VISIBLE);
                } else {
                    deleteIv.setVisibility(View.GONE);
                }
            }
        });
        // Same rule for the show-password icon, driven by the password field's text after each
        // edit.
        this.passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!StringUtils.isEmpty(LoginFragment.this.passwordEt.getText()
                        .toString())) {
                    showPsdIv.setVisibility(View.VISIBLE);
                } else {
                    showPsdIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(LoginFragment.this.passwordEt.getText()
                        .toString())) {
                    showPsdIv.setVisibility(View.VISIBLE);
                } else {
                    showPsdIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Any state other than 0, 7, 8 or 9 makes this do nothing, so the page stays open.
     */
    public void handleExit() {
        // states 7 and 8 go back to the personal center, 9 and 0 ask for confirmation first
        if (this.state == 7) {
            openFragment(new HomeFragment());
        }
        if (this.state == 8) {
            openFragment(new HomeFragment());
        }
        if (this.state == 9) {
            // Both confirm states show the same notice text with flag 3; choosing the first action
            // opens HomeFragment.
            DialogUtil.ActionCallback[] callbacks = buildDialogCallbacks();
            DialogUtil.showDialog(this.activity, this.getResources().getString(ResUtils.getStringId(this.activity, "bind_dialog_notice_str2")), callbacks, 3);
        }
        if (this.state == 0) {
            DialogUtil.ActionCallback[] callbacks = buildDialogCallbacks();
            DialogUtil.showDialog(this.activity, this.getResources().getString(ResUtils.getStringId(this.activity, "bind_dialog_notice_str2")), callbacks, 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,Bundle savedInstanceState) {
        int resId;
        // Portrait, square and undefined orientations all fall to the else branch.
        int orientation = this.getResources().getConfiguration().orientation;
        // Every orientation other than landscape gets the portrait layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resId = ResUtils.getLayoutId(this.activity, "buoy_upgrade");
        } else {
            resId = ResUtils.getLayoutId(this.activity, "buoy_upgrade_port");
        }
        // attachToRoot is false, so the fragment machinery adds the returned view to the container
        // itself.
        View view = inflater.inflate(resId, viewGroup, false);
        return view;
    }

    /**
     * The userInfo argument isn't read; the call only opens SaveAccountFragment.
     */
    private void showNextPage(UserInfo userInfo) {
        this.openFragment(new SaveAccountFragment());
    }

    /**
     * The badge view is looked up here rather than in bindViews, and it is only touched inside the
     * callback; the query needs currentUser to be non-null.
     */
    private void loadNewsCount() {
        this.newsNumText = (TextView) this.findViewOrNull(ResUtils.getIdId(this.activity, "txt_news_num"));
        String userName = this.controller.currentUser.getUserName();
        String userId = this.controller.currentUser.getUserId();
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onAuthSuccess(QuestionResult result) {
                if (result.isRet()) {
                    String dataStr = result.getRows().toString();
                    CostPair costPair = JsonUtil.fromJson(dataStr, CostPair.class);
                    DebugLog.printInt(costPair.getCost());
                    DebugLog.printInt(costPair.getRet());
                    // The badge shows the sum of both fields, e.g. cost 2 and ret 3 give "5"; a
                    // sum of 0 leaves the badge as the layout set it.
                    int newsCount = costPair.getCost() + costPair.getRet();
                    DebugLog.printInt(newsCount);
                    if (newsCount != 0) {
                        LoginFragment.this.newsNumText.setVisibility(View.VISIBLE);
                        LoginFragment.this.newsNumText.setText(String.valueOf(newsCount));
                    }
                } else {
                    // A reply whose ret flag is false only shows its message as a toast.
                    LoginFragment.this.controller.showToast(result.getMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LoginFragment.this.controller.showToast(errorMsg);
            }
        };
        controller.queryNewsCount(userId, userName, callback, this.activity);
    }

    /**
     * Type 0 and type 1 pick different icon sets for the same level; any other type leaves vipIcon
     * as the layout set it.
     */
    private void updateVipIcon() {
        if (this.controller.currentUser.getVipType() == 0) {
            VipIconUtils.setVipIcon(this.controller.currentUser.getVipLevel(), this.activity, this.vipIcon);
        }
        if (this.controller.currentUser.getVipType() == 1) {
            VipIconUtils.setFvipIcon(this.controller.currentUser.getVipLevel(), this.activity, this.vipIcon);
        }
    }

    // upgrades the current account to the entered user name and password
    private void upgradeAccount(String name, String pass) {
        // The server gets the current account's name and password along with the new ones, so
        // currentUser must already hold the logged-in account.
        String gameId = this.controller.gameId;
        String oldPassword = this.controller.currentUser.getPassword();
        String userName = this.controller.currentUser.getUserName();
        // Argument order is game id, old password, new name, new password, old user name.
        this.controller.upgradeAccount(gameId, oldPassword, name, pass, userName, new MessageCallback() {
            @Override
            public void onMessage(FBMessage response) {
                // The reply rows are parsed as AccountInfo; a null result shows the reply message
                // as a toast and leaves the form open so the user can try again.
                AccountInfo info = JsonUtil.fromJson(response.getRows().toString(), AccountInfo.class);
                if (info == null) {
                    LoginFragment.this.controller.showToast(response.getMsg());
                    return;
                }
                DebugLog.printString("悬浮按钮的状态是" + info.getFloatButtonState());
                // The float-button state from the reply is stored on the shared controller, where
                // other pages can read it.
                LoginFragment.this.controller.floatButtonFlag = info.getFloatButtonState();
                // A fresh UserInfo is filled from the reply and handed to saveUserInfo before any
                // page change, so the new pages see the upgraded account.
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(info.getUserId());
                userInfo.setUserName(info.getUserName());
                userInfo.setToken(info.getToken());
                userInfo.setPassword(info.getPassword());
                userInfo.setPhone(info.getPhone());
                userInfo.setSign(info.getSign());
                userInfo.setUserId(Integer.valueOf(info.getUserId()));
                userInfo.setVipLevel(String.valueOf(info.getVipLevel()));
                userInfo.setLoginType(info.getLoginType());
                LoginFragment.this.controller.saveUserInfo(userInfo);
                LoginFragment.this.showNextPage(userInfo);
                LoginFragment.this.openFragment(new HomeFragment());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LoginFragment.this.controller.showToast(errorMsg);
                // On failure the error is shown as a toast and UpgradeFailFragment opens.
                LoginFragment.this.openFragment(new UpgradeFailFragment());
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // E.g. what = 9 sets state to 9, while what = 150 leaves state unchanged; every message is
        // still passed to the base class.
        int messageCode = msg.what;
        // codes below 100 record the page state used by handleExit
        if (messageCode < 100) {
            this.state = messageCode;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View view) {
        BaseLoginFragment destination;
        int mainMsgId;
        int viewId = view.getId();
        // Ids are resolved by name on each tap; the branches are checked in order and each one up
        // to the submit check returns.
        if (viewId == ResUtils.getIdId(this.activity, "img_back") || viewId == ResUtils.getIdId(
                this.activity, "lin_back")) {
            this.handleExit();
            return;
        }
        if (viewId == ResUtils.getIdId(this.activity, "txt_exit")) {
            // Closes the whole activity rather than going back a page.
            this.activity.finish();
            return;
        }
        if (viewId == ResUtils.getIdId(this.activity, "txt_zcxy")) {
            destination = new BuoyFragment();
            this.openFragment(destination);
            return;
        }
        if (viewId == ResUtils.getIdId(this.activity, "txt_lxkf")) {
            destination = new ContactUsFragment();
            this.openFragment(destination);
            return;
        }
        if (viewId == ResUtils.getIdId(this.activity, "img_userimage")) {
            destination = new HomeFragment();
            this.openFragment(destination);
            return;
        }
        if (viewId == ResUtils.getIdId(this.activity, "login_showpsd_iv")) {
            this.togglePasswordVisibility(this.passwordEt);
            return;
        }
        // Clearing both fields fires the watchers, which hide both icons, and the password goes
        // back to masked display.
        if (viewId == ResUtils.getIdId(this.activity, "login_delete_iv")) {
            this.passwordEt.setText("");
            this.nameEt.setText("");
            this.passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            return;
        }
        // Checks run in this order: empty name, name of digits only, empty password, then password
        // shorter than 6 characters; e.g. name "abc" with password "12345" fails on length, while
        // name "123" stops at the digits check.
        if (viewId == ResUtils.getIdId(this.activity, "bt_sub")) {
            String name = this.nameEt.getText().toString().trim();
            String pass = this.passwordEt.getText().toString().trim();
            if (this.nameEt.getText().toString().trim().length() == 0) {
                this.controller.showToast("用户名不能为空");
                return;
            }
            // TextUtils.isDigitsOnly returns true for an empty string, which is why the empty-name
            // check must come first.
            if (TextUtils.isDigitsOnly(name)) {
                this.controller.showToast("不能使用纯数字");
                return;
            }
            if (this.passwordEt.getText().toString().trim().length() == 0) {
                this.controller.showToast("密码不能为空");
                return;
            }
            if (this.passwordEt.getText().toString().trim().length() < 6) {
                this.controller.showToast("密码必须大于6位");
                return;
            }
            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(pass)) {
                this.controller.showToast(this.getResources().getString(ResUtils.getStringId(
                        this.activity, "login_commit_notice1")));
                return;
            }
            // Only input that passed every check reaches the server call.
            this.upgradeAccount(name, pass);
            return;
        }
        // Real-name taps open RealNameFragment2 with code 5, gift taps open GiftWebPage with code
        // 7, news taps send 7 and open NewsCenterFragment in their own branch, and any other id
        // does nothing.
        if (viewId == ResUtils.getIdId(this.activity, "lin_smrz") ||
                viewId == ResUtils.getIdId(this.activity, "img_smrz") ||
                viewId == ResUtils.getIdId(this.activity, "txt_smrz")) {
            destination = new RealNameFragment2();
            mainMsgId = 5;
        } else {
            if (viewId != ResUtils.getIdId(this.activity, "lin_lb") &&
                    viewId != ResUtils.getIdId(this.activity, "img_lb") &&
                    viewId != ResUtils.getIdId(this.activity, "txt_lb")) {
                if (viewId == ResUtils.getIdId(this.activity, "lin_xx") ||
                        viewId == ResUtils.getIdId(this.activity, "img_xx") ||
                        viewId == ResUtils.getIdId(this.activity, "txt_xx")) {
                    destination = new NewsCenterFragment();
                    // The news page gets its code sent here and is opened at once, because the
                    // shared send-and-open steps at the end are skipped by the return below.
                    destination.handler.sendEmptyMessage(7);
                    this.openFragment(destination);
                }
                return;
            }
            destination = new GiftWebPage();
            mainMsgId = 7;
        }
        // The code is sent on the new fragment's own handler before the fragment is opened.
        destination.handler.sendEmptyMessage(mainMsgId);
        this.openFragment(destination);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same handling as the back icon, including the dialog for states 0 and 9.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleExit();
        }
        // Back is reported as handled, so the activity doesn't close as well (or under the dialog).
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Switches between masked and plain display and changes the icon to match: plain becomes
     * masked with "chakanpwd", and masked becomes plain with "buchakan"; any other method, or
     * none, leaves everything unchanged.
     */
    public void togglePasswordVisibility(EditText passwordEt) {
        int imgId;
        TransformationMethod currentMethod = passwordEt.getTransformationMethod();
        if (currentMethod instanceof HideReturnsTransformationMethod) {
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgId = ResUtils.getDrawableId(this.activity, "chakanpwd");
            this.showPsdIv.setImageDrawable(this.activity.getResources().getDrawable(imgId));
        } else if (currentMethod instanceof PasswordTransformationMethod) {
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgId = ResUtils.getDrawableId(this.activity, "buchakan");
            this.showPsdIv.setImageDrawable(this.activity.getResources().getDrawable(imgId));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must come first, because updateVipIcon writes into vipIcon and loadNewsCount
        // looks up its badge in the same inflated view.
        bindViews();
        updateVipIcon();
        loadNewsCount();
    }
}
