/*
 * Runs the phone-binding page unchanged except for its title, 账号绑定手机.
 */
package app.login;

/**
 * 账号绑定手机（从快速登录页的绑定图标进入）。
 */
public class BindAccountFragment extends BindPageFragment {

	public BindAccountFragment() {
		title = "账号绑定手机";
	}
}
