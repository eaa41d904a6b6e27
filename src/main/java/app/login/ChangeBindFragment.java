/*
 * Reuses the phone-binding page with the title 更换绑定手机; the code-then-bind flow is the same.
 */
package app.login;

/**
 * 更换绑定手机：给新手机号发验证码，再凭验证码改绑。
 */
public class ChangeBindFragment extends BindPageFragment {

	public ChangeBindFragment() {
		title = "更换绑定手机";
	}
}
