package zty.sdk.activity;

/**
 * 账号升级和实名认证的页面宿主, 与登录界面相同。
 */
public class BindActivity extends LoginActivity {
}
