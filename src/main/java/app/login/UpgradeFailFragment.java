/*
 * A fixed notice that an account upgrade failed; going back opens LoginFragment.
 */
package app.login;

/**
 * 账号升级失败; 返回升级页面。
 */
public class UpgradeFailFragment extends CenterPage {

	public UpgradeFailFragment() {
		super("账号升级", "账号升级失败，请稍后重试。");
	}

	@Override
	protected BaseLoginFragment back() {
		return new LoginFragment();
	}
}
