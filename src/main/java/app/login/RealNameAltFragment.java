/*
 * Collects a real name and an ID card number, checks them locally, and sends them for identity
 * verification. The device and session IDs come from the shared AccountController.
 * onActivityCreated binds the views first, then hides the back and close buttons according to
 * controller flags. The card sample image acts as the submit control. A pending or successful
 * result finishes the activity, while a rejection or an already-used identity clears both inputs
 * so the user can retry.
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
import app.sdk.utils.DebugLog;
import app.sdk.utils.IdCardUtils;
import app.sdk.utils.ResUtils;

/**
 * 实名认证界面-提交
 */
public class RealNameAltFragment extends BaseLoginFragment implements LoginActivity.LoginCallback,
		OnClickListener {

	private ImageView closeButton;
	private ImageView backButton;
	private EditText nameInput;
	private EditText idCardInput;
	private TextView agreementText;
	private TextView tipText;
	private ImageView cardSampleImage;

	private String name;
	private String idCard;
	private String deviceId;
	private String sessionId;
	private String checkedName;

	/**
	 * Becomes true only in updateButtonVisibility, alongside hiding the back button, and is then
	 * passed to verifyIdentity as its flag argument.
	 */
	private boolean backHidden = false;
	private LinearLayout hintLayout;

	/**
	 * 是否中文字符或中文标点
	 */
	private boolean isCjkChar(char c) {
		// Works on single UTF-16 chars against six blocks. For example, '张' is in
		// CJK_UNIFIED_IDEOGRAPHS and passes. 'A' and the middle dot U+00B7 (LATIN_1_SUPPLEMENT)
		// fail. Characters outside the BMP arrive as surrogate chars and also fail.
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
	 * Runs after bindViews. Close stays visible unless both locked and closable are set.
	 */
	private void updateButtonVisibility() {
		if (controller.closable) {
			backHidden = true;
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

		// Listeners are attached only when closable is true; otherwise the two buttons do nothing.
		// onClick has no branch for the back id, so a back tap matches neither case.
		if (controller.closable) {
			closeButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
		}

		// Login state 4, the state AgreementFragment sets for page type 5, hides both buttons
		// whatever closable is.
		if (controller.loginState.getState() == 4) {
			backButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		}

		agreementText.setText("用户协议");
		if(controller.serverType.equals("1")){
			tipText.setText("如需帮助，请联系客服。QQ：100000000");
		}

		if (!controller.showHelp) {
			hintLayout.setVisibility(View.GONE);
		}
		agreementText.setOnClickListener(this);
		// Tapping the card sample image starts submission.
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

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//可以根据横竖屏的不同采用不同的布局
			view = inflater.inflate(ResUtils.getLayoutId(activity, "realname_land"),
					container, false);
		} else {
			view = inflater.inflate(ResUtils.getLayoutId(activity, "realname_port"),
					container, false);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Clears the shared closable flag before finishing the host activity.
		if (v.getId() == ResUtils.getIdId(activity, "close")) {// 关闭
			controller.closable = false;
			activity.finish();
		} else if (v.getId() == ResUtils.getIdId(activity, "txt_real_agreement")) {// 用户协议
			// The two branches differ only in the agreement page loaded. The listener dismisses
			// the dialog only on confirm.
			if(controller.serverType.equals("1")){
				AgreementDialog dialog = new AgreementDialog(
						activity,
						ResUtils.getStyleId(activity, "dialog"),
						"http://tf.sdk-portal.example/subpage/notice/Agreement_tjy2.html",
						new AgreementDialog.AgreementListener() {
							@Override
							public void onResult(Dialog dialog,
									boolean confirmed) {
								if (confirmed) {
									dialog.dismiss();
								}
							}
						});
				dialog.setDialogTitle("用户协议");
				dialog.show();
			}else{
				AgreementDialog dialog = new AgreementDialog(
						activity,
						ResUtils.getStyleId(activity, "dialog"),
						"http://tf.sdk-portal.example/subpage/notice/Agreement_tjy.html",
						new AgreementDialog.AgreementListener() {
							@Override
							public void onResult(Dialog dialog,
									boolean confirmed) {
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
		// A first Back press is consumed by returning true while controller.locked is set, so the
		// screen stays open. Otherwise closable is cleared and false lets Back proceed. Any other
		// key, or a repeated Back, also clears closable.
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
		// Checks run in this order: empty name, name characters, empty ID, ID format. The first
		// failure shows a toast and returns before any request is made.
		if (nameInput.getText().toString().trim().length() == 0) {
			checkedName = nameInput.getText().toString();
			Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		// isValidName checks the raw field text. "张三" passes, but an ASCII space between or around
		// the characters fails because it is BASIC_LATIN and the text is not trimmed there.
		if (!isValidName(checkedName)) {
			Toast.makeText(getContext(), "请输入合法汉字！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (idCardInput.getText().toString().trim().length() == 0) {
			Toast.makeText(getContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (idCardInput.getText().toString().trim().length() != 0) {// 解析身份证
			// validateIdCard's result is compared with the trimmed input. The number passes only
			// when the two are equal; any other result is shown as the toast text.
			String errorMsg = IdCardUtils.validateIdCard(idCardInput.getText()
					.toString().trim());
			if (idCardInput.getText().toString().trim()
					.equals(errorMsg) == false) {
				Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
				return;
			} else {
				DebugLog.printString("------------您的身份证号是" + errorMsg);
			}
		}

		// Device and session IDs are read from the shared controller at submit time.
		deviceId = controller.deviceId;

		sessionId = controller.sessionId;

		name = nameInput.getText().toString().trim();
		idCard = idCardInput.getText().toString().trim();
		DebugLog.printString("-------------------" + name);
		DebugLog.printString("-------------------" + idCard);
		DebugLog.printString("-------------------" + deviceId);

		// backHidden is true only if closable was set when onActivityCreated ran, not at submit time.
		controller.verifyIdentity(name, idCard, deviceId, sessionId,
				backHidden, new CardAuthCallback() {

					@Override
					public void onError(int code, String msg) {

						controller.showMessage(msg);
					}

					@Override
					public void onAuthResult(SubCardInfo cardInfo) {
						  // "0" (pending) clears closable and finishes. "1" finishes without
						  // touching closable. "-1" shows the server's message and "-2" a fixed
						  // one; both clear the inputs and keep the screen open. Any other code
						  // has no effect.
						  if(cardInfo.getAuthenResult().equals("0")){
						  controller.showMessage("认证审核中");
						  controller.closable = false;
						  activity.finish();
						  }
						  
						  if(cardInfo.getAuthenResult().equals("-1")){
							  controller.showMessage(cardInfo.getAuthenResultMsg());
							  nameInput.setText("");
							  idCardInput.setText("");
						  }
						  
						  if(cardInfo.getAuthenResult().equals("1")){
							  controller.showMessage("认证成功");
							  activity.finish();
						  }

						  if(cardInfo.getAuthenResult().equals("-2")){
							  controller.showMessage("身份证号或账号已被认证过");
							  nameInput.setText("");
							  idCardInput.setText("");
						  }

					}
				}, activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViews();

		updateButtonVisibility();
	}
	
	/**
	 * The parameter is only logged; the check runs on the name field's current text. An empty
	 * string returns true because the loop body never runs.
	 */
	public boolean isValidName(String first_Name) {
		DebugLog.printString("--------------------"+first_Name);
		String Name=nameInput.getText().toString();
		DebugLog.printString("--------------------"+Name);
			char ch[] = Name.toCharArray();
			for (int i = 0; i < Name.length(); i++) {

				if(!isCjkChar(ch[i])){
					return false;
				}
			}
		return true;
	}

}
