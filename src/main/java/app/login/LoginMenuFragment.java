/*
 * Shows the login menu: it inflates a layout looked up by name and, once the activity exists,
 * wires four clickable views so that each one opens another login fragment through openFragment.
 * The phone-login, registration and agreement paths create the fragment, send message 1 to its
 * handler, and then open it. The quick-login path instead fills the controller's shared loginState
 * before opening. The first back press is consumed.
 */
package app.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.utils.ResUtils;
import zty.sdk.activity.LoginActivity;

public class LoginMenuFragment extends BaseLoginFragment implements LoginActivity.LoginCallback {
	private ImageView qRegisterButton;
	private ImageView registerButton;
	private ImageView loginButton;
	
	private ImageView logoImage;
	private ImageView checkBoxOne;
	private TextView checkBoxTwo;
	private TextView agreementText;
	
	private TextView versionText;
	
	private String account = null;
	private String password = null;
	private int loginType = 0;
	
	/**
	 * Ids are resolved from resource names at runtime through ResUtils, and each view found here
	 * is used without a null check, so the inflated layout must contain all eight names.
	 */
	private void initViews() {
		qRegisterButton = (ImageView)findViewOrNull(ResUtils.getIdId(activity, "f_newer_qregist"));
		registerButton = (ImageView)findViewOrNull(ResUtils.getIdId(activity, "f_newer_regist"));
		loginButton = (ImageView)findViewOrNull(ResUtils.getIdId(activity, "f_newer_login"));
		
		versionText = (TextView)findViewOrNull(ResUtils.getIdId(activity, "txt_ver"));
		agreementText = (TextView)findViewOrNull(ResUtils.getIdId(activity, "txt_zcxy"));
		checkBoxOne = (ImageView)findViewOrNull(ResUtils.getIdId(activity, "checkBox1"));
		checkBoxTwo = (TextView)findViewOrNull(ResUtils.getIdId(activity, "checkBox2"));
		logoImage = (ImageView)findViewOrNull(ResUtils.getIdId(activity, "img_254_logo"));
		
		// Hide the logo and the agreement views when the flag is "1"
		if (controller.hideLogo.equals("1")) {
			logoImage.setVisibility(View.GONE);
			agreementText.setVisibility(View.GONE);
			checkBoxOne.setVisibility(View.GONE);
			checkBoxTwo.setVisibility(View.GONE);
		}
		
		// The version label is a fixed string set in code.
		versionText.setText("V4.0.1");
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		agreementText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The agreement screen follows the same sequence as the other openers: create it,
				// send message 1, then open it.
				BaseLoginFragment fragment = new AgreementFragment();
				fragment.handler.sendEmptyMessage(1);
				openFragment(fragment);
			}
		});
		
		qRegisterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToQuickLogin();
			}
		});
		
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegister();
			}
		});
		
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhoneLogin();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResUtils.getLayoutId(activity, "f_newer"), container, false);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
	
	protected void openPhoneLogin() {
		BaseLoginFragment fragment = new PhoneLoginFragment();
		fragment.handler.sendEmptyMessage(1);
		openFragment(fragment);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	protected void openRegister() {
		BaseLoginFragment fragment = new AccountFragment();
		fragment.handler.sendEmptyMessage(1);
		openFragment(fragment);
	}
	
	protected void goToQuickLogin() {
		AutoLoginFragment fragment = new AutoLoginFragment();
		// The stored account, password and type go into the shared loginState before the fragment
		// opens; with no other assignment here they are null, null and 0.
		controller.loginState.setMode(loginType);
		controller.loginState.setPassword(password);
		controller.loginState.setAccount(account);
		openFragment(fragment);
	}
}
