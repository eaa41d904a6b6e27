/*
 * Reuses the account-and-password page for registration by setting mode to 0 and the title to 注册.
 */
package app.login;

/**
 * 注册账号：自选账号和密码，由 AutoLoginFragment 注册；账号已被注册时它再打开本页，显示服务器的提示。
 */
public class AccountFragment extends PhoneLoginFragment {

	public AccountFragment() {
		mode = 0;
		title = "注册";
	}
}
