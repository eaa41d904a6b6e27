/*
 * Collects an account and password, writes them with the mode into the shared
 * controller.loginState, and hands off to AutoLoginFragment. That page makes the request. When
 * this page opens again, the previous account is refilled and controller.errorMessage is shown,
 * then cleared. Subclasses set mode and title in their constructors to reuse the page.
 */
package app.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import zty.sdk.activity.LoginActivity;

/**
 * 账号密码登录。提交后由 AutoLoginFragment 按 loginState 登录；失败时它再打开本页，显示服务器的提示。
 */
public class PhoneLoginFragment extends BaseLoginFragment implements OnClickListener, LoginActivity.LoginCallback {
	/** The loginState mode handed to AutoLoginFragment: 1 logs in, 0 registers. */
	protected int mode = 1;
	protected String title = "登录";
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayoutId(activity, "account_login"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		accountEdit = findViewOrNull(ResUtils.getIdId(activity, "et_account"));
		passwordEdit = findViewOrNull(ResUtils.getIdId(activity, "et_password"));
		errorText = findViewOrNull(ResUtils.getIdId(activity, "txt_error"));
		TextView titleText = findViewOrNull(ResUtils.getIdId(activity, "txt_title"));
		// For example, title 登录 gives the header 账号登录 and the button text 登录.
		titleText.setText("账号" + title);
		Button submitButton = findViewOrNull(ResUtils.getIdId(activity, "bt_submit"));
		submitButton.setText(title);
		submitButton.setOnClickListener(this);
		findViewOrNull(ResUtils.getIdId(activity, "back")).setOnClickListener(this);
		// The account of the last attempt and the server's message for it, shown once.
		accountEdit.setText(controller.loginState.getAccount());
		errorText.setText(controller.errorMessage);
		controller.setErrorMessage(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getIdId(activity, "back")) {
			goBack();
			return;
		}
		// Both fields are trimmed, so input that is only spaces counts as empty.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
			errorText.setText("账号和密码不能为空");
			return;
		}
		// All three loginState values are set before AutoLoginFragment opens, since that page logs
		// in from them.
		controller.loginState.setMode(mode);
		controller.loginState.setAccount(account);
		controller.loginState.setPassword(password);
		openFragment(new AutoLoginFragment());
	}

	private void goBack() {
		// With a current user the page returns to quick start; otherwise it returns to the login
		// menu.
		if (controller.currentUser != null) {
			openFragment(new QuickStartFragment());
		} else {
			openFragment(new LoginMenuFragment());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; held-key repeats fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return false;
	}
}
