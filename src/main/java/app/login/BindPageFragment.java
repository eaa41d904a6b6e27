/*
 * Binds a phone to the logged-in account in two steps. The get-code button asks the controller to
 * send a code to the typed phone. The submit button then sends the current user name, the phone
 * and the code to bindPhone. When the bind succeeds, the shared controller.currentUser gets the
 * phone and a bound status, is saved, and the page returns to QuickStartFragment. Server messages
 * from either call are shown in errorText. Subclasses change only the title field, which their
 * constructors set before onActivityCreated reads it.
 */
package app.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.callback2.BindCallback;
import app.callback2.SignCallback;
import app.model.IdentifyCode;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import zty.sdk.activity.LoginActivity;

/**
 * 绑定手机：先给手机号发验证码，再凭验证码把手机绑定到当前账号。服务器拒绝时显示它的提示。
 */
public class BindPageFragment extends BaseLoginFragment implements OnClickListener, LoginActivity.LoginCallback {
	/**
	 * Overridden in subclass constructors; read once when the view is set up.
	 */
	protected String title = "绑定手机";
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayoutId(activity, "bind_phone"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		phoneEdit = findViewOrNull(ResUtils.getIdId(activity, "et_phone"));
		codeEdit = findViewOrNull(ResUtils.getIdId(activity, "et_code"));
		errorText = findViewOrNull(ResUtils.getIdId(activity, "txt_error"));
		TextView titleText = findViewOrNull(ResUtils.getIdId(activity, "txt_title"));
		// A bound account shows its phone after the title.
		String phone = controller.currentUser.getPhone();
		// For example, title 绑定手机 with phone 123 gives 绑定手机（123）, and an empty phone leaves just
		// 绑定手机.
		titleText.setText(StringUtils.isEmpty(phone) ? title : title + "（" + phone + "）");
		findViewOrNull(ResUtils.getIdId(activity, "back")).setOnClickListener(this);
		findViewOrNull(ResUtils.getIdId(activity, "bt_get_code")).setOnClickListener(this);
		findViewOrNull(ResUtils.getIdId(activity, "bt_submit")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getIdId(activity, "back")) {
			goBack();
			return;
		}
		// The phone is checked before the two buttons are told apart, so both buttons need a
		// phone. Only submit also needs the code.
		final String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			errorText.setText("请输入手机号");
		} else if (v.getId() == ResUtils.getIdId(activity, "bt_get_code")) {
			controller.sendBindCode(phone, new SignCallback() {
				@Override
				public void onIdentifyResult(IdentifyCode idcode) {
					controller.showToast(idcode.getMessage());
				}

				@Override
				public void onBindResult(String result, String message) {
					errorText.setText(message);
				}
			}, activity);
		} else if (StringUtils.isEmpty(code)) {
			errorText.setText("请输入验证码");
		} else {
			// phone is final so the callback below can store it on the user after the server
			// accepts.
			controller.bindPhone(controller.currentUser.getUserName(), phone, code, new BindCallback() {
				@Override
				public void onIdentify(IdentifyCode idcode) {
					// The local user record is changed and saved only in this success path, so a
					// rejected bind leaves it as it was.
					controller.currentUser.setBStatus("true");
					controller.currentUser.setPhone(phone);
					controller.saveUserInfo(controller.currentUser);
					controller.showToast(idcode.getMessage());
					goBack();
				}

				@Override
				public void onBindSuccess(String result, String message) {
					// This path keeps the page open and shows the server's message in place.
					errorText.setText(message);
				}
			}, activity);
		}
	}

	/**
	 * Both the back button and the back key lead here, and always to the quick start page.
	 */
	private void goBack() {
		openFragment(new QuickStartFragment());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; held-key repeats return false and pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return false;
	}
}
