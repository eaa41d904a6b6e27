/*
 * A fixed notice asking the user to bind a phone first; going back opens HomeFragment.
 */
package app.login;

/**
 * 账号没有绑定手机时的说明 (个人中心的账号升级、修改密码); 返回个人中心。
 */
public class HelpFragment extends CenterPage {

	public HelpFragment() {
		super("帮助中心", "账号尚未绑定手机，请在登录页面绑定手机后再升级账号或修改密码。");
	}

	@Override
	protected BaseLoginFragment back() {
		return new HomeFragment();
	}
}
