/*
 * The same real-name form as the alternate screen, with the same local checks and agreement
 * dialog. The layout is inflated only when controller.closable is set. The help line shows
 * controller.serviceQq. Each of the four handled verification results finishes the activity. The
 * closable flag is read live at submit time rather than recorded at setup.
 */
package app.login;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.Character.UnicodeBlock;

import app.callback2.CardAuthCallback;
import app.model.SubCardInfo;

import zty.sdk.activity.LoginActivity;
import app.sdk.utils.AgreementDialog;
import app.sdk.utils.IdCardUtils;
import app.sdk.utils.ResUtils;

/**
 * 实名认证界面
 */
public class RealNameFragment extends BaseLoginFragment implements LoginActivity.LoginCallback,
		OnClickListener {
	private ImageView closeButton;
	private ImageView backButton;
	private EditText nameInput;
	private EditText idCardInput;
	private TextView agreementText;
	private TextView tipText;
	private ImageView cardSampleImage;
	private LinearLayout hintLayout;
	private String name;
	private String idCard;
	private String deviceId;
	private String sessionId;
	private String checkedName;

	/**
	 * 是否中文字符或中文标点
	 */
	private boolean isCjkChar(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
			return true;
		return false;
	}

	/**
	 * Unlike the alternate screen, nothing is recorded here; submitRealName reads
	 * controller.closable itself when the user submits.
	 */
	private void updateCloseButtons() {
		if (controller.closable) {
			backButton.setVisibility(View.GONE);
		}
		if (controller.locked && controller.closable) {
			closeButton.setVisibility(View.GONE);
		}
	}

	private void bindViews() {
		closeButton = findViewOrNull(ResUtils.getIdId(activity, "close"));
		backButton = findViewOrNull(ResUtils.getIdId(activity, "back"));
		hintLayout = findViewOrNull(ResUtils.getIdId(activity, "lin_sqs"));
		tipText = findViewOrNull(ResUtils.getIdId(activity, "TextView01"));
		nameInput = findViewOrNull(ResUtils.getIdId(activity, "et_Name"));
		idCardInput = findViewOrNull(ResUtils.getIdId(activity, "et_Card"));
		agreementText = findViewOrNull(ResUtils.getIdId(activity, "txt_real_agreement"));
		cardSampleImage = findViewOrNull(ResUtils.getIdId(activity, "img_card_smt"));

		// Without closable the buttons get no listener. A back tap reaches onClick but matches
		// neither branch.
		if (controller.closable) {
			closeButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
		}

		// Both branches produce the same text from controller.serviceQq.
		if (controller.serverType.equals("1")) {
			tipText.setText("如需帮助，请联系客服。QQ：" + controller.serviceQq);
		} else {
			tipText.setText("如需帮助，请联系客服。QQ：" + controller.serviceQq);
		}

		agreementText.setText("用户协议");

		if (!controller.showHelp) {
			hintLayout.setVisibility(View.GONE);
		}
		agreementText.setOnClickListener(this);

		cardSampleImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRealName();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With closable false, no layout is inflated and null is returned, so the fragment has no
		// view of its own.
		if (controller.closable) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				view = inflater.inflate(
						ResUtils.getLayoutId(activity, "realname_land"),
						container, false);
			} else {
				view = inflater.inflate(
						ResUtils.getLayoutId(activity, "realname_port"),
						container, false);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getIdId(activity, "close")) {
			controller.closable = false;
			activity.finish();
		} else if (v.getId() == ResUtils.getIdId(activity, "txt_real_agreement")) {
			if (controller.serverType.equals("1")) {
				AgreementDialog dialog = new AgreementDialog(activity,
						ResUtils.getStyleId(activity, "dialog"),
						"http://tf.sdk-portal.example/subpage/notice/Agreement_tjy2.html",
						new AgreementDialog.AgreementListener() {
							@Override
							public void onResult(Dialog dialog, boolean confirmed) {
								if (confirmed) {
									dialog.dismiss();
								}
							}
						});
				dialog.setDialogTitle("用户协议");
				dialog.show();
			} else {
				AgreementDialog dialog = new AgreementDialog(activity,
						ResUtils.getStyleId(activity, "dialog"),
						"http://tf.sdk-portal.example/subpage/notice/Agreement_tjy.html",
						new AgreementDialog.AgreementListener() {
							@Override
							public void onResult(Dialog dialog, boolean confirmed) {
								if (confirmed) {
									dialog.dismiss();
								}
							}
						});
				dialog.setDialogTitle("用户协议");
				dialog.show();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press is consumed while locked. Otherwise, and for every other key or a
		// repeated Back, closable is cleared and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (controller.locked) {
				return true;
			} else {
				controller.closable = false;
				return false;
			}
		}
		controller.closable = false;
		return false;
	}

	/**
	 * 提交实名认证
	 */
	protected void submitRealName() {
		// The first failing check shows a toast and stops before any request; the order is empty
		// name, name characters, empty ID, ID format.
		if (nameInput.getText().toString().trim().length() == 0) {
			checkedName = nameInput.getText().toString();
			Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		// The name check uses the untrimmed field text, so "张三" passes but an ASCII space anywhere
		// in it fails.
		if (!isValidName(checkedName)) {
			Toast.makeText(getContext(), "请输入合法汉字！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (idCardInput.getText().toString().trim().length() == 0) {
			Toast.makeText(getContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (idCardInput.getText().toString().trim().length() != 0) {
			// 校验通过时返回原号码，否则返回错误提示
			String errorMsg = IdCardUtils.validateIdCard(idCardInput.getText().toString().trim());
			if (idCardInput.getText().toString().trim().equals(errorMsg) == false) {
				Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		deviceId = controller.deviceId;

		sessionId = controller.sessionId;

		name = nameInput.getText().toString().trim();
		idCard = idCardInput.getText().toString().trim();

		System.out.println("-------------------" + name);
		System.out.println("-------------------" + deviceId);

		// closable is read at this moment, so a close tap or key press that cleared it earlier
		// changes what is sent.
		controller.verifyIdentity(name, idCard, deviceId, sessionId,
				controller.closable, new CardAuthCallback() {

					@Override
					public void onError(int code, String msg) {

						controller.showMessage(msg);
					}

					@Override
					public void onAuthResult(SubCardInfo cardInfo) {
						// Only "0" clears closable. "-1" shows a fixed failure text rather than
						// the server's message. A code other than the four handled ones leaves the
						// screen open.
						if (cardInfo.getAuthenResult().equals("0")) {
							controller.showMessage("认证审核中");
							controller.closable = false;
							activity.finish();
						}

						if (cardInfo.getAuthenResult().equals("-1")) {
							controller.showMessage("审核失败");
							activity.finish();
						}

						if (cardInfo.getAuthenResult().equals("1")) {
							controller.showMessage("认证成功");
							activity.finish();
						}

						if (cardInfo.getAuthenResult().equals("-2")) {
							controller.showMessage("身份证号或示例平台账号已被认证过");
							activity.finish();
						}

					}
				}, activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViews();

		updateCloseButtons();
	}

	/**
	 * The argument is only logged; the check runs on the name field's current text, and an empty
	 * string passes because no character is checked.
	 */
	public boolean isValidName(String first_Name) {
		System.out.println("--------------------" + first_Name);
		String Name = nameInput.getText().toString();
		System.out.println("--------------------" + Name);
		char ch[] = Name.toCharArray();
		for (int i = 0; i < Name.length(); i++) {

			if (!isCjkChar(ch[i])) {
				return false;
			}
		}
		return true;
	}
}
