/*
 * Shows a page where the signed-in user changes the password, with shortcuts to other account
 * pages. Views are bound in initViews once the activity exists. The VIP badge and the unread count
 * are then filled from controller.currentUser. One onClick method takes taps from almost every
 * view and dispatches by resource id. Submit checks both fields locally before changePassword
 * calls the controller, and each shortcut posts an entry code to a new fragment's handler before
 * opening it. The entry code this page itself receives through handleMessage is kept in
 * pendingWhat and decides whether back returns to HomeFragment.
 */
package app.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback2.AccountCallback;
import app.callback2.AuthCallback;
import app.model.QuestionResult;
import app.model.LoginResult;
import app.parse.CostPair;
import common.json.JsonUtil;
import zty.sdk.activity.LoginActivity;
import app.sdk.utils.DebugLog;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import app.sdk.utils.VipIconUtils;

/**
 * Change-password page. It validates the two entered passwords, sends the change through the
 * controller, and links to the real-name, gift and message pages.
 */
public class ChangePasswordFragment extends BaseLoginFragment implements LoginActivity.LoginCallback, View.OnClickListener{

	private LinearLayout lbLayout;
	private ImageView lbIcon;
	private TextView lbText;
	private LinearLayout realNameLayout;
	private ImageView realNameIcon;
	private TextView realNameText;
	private LinearLayout messageLayout;
	private ImageView messageIcon;
	private TextView messageText;
	private LinearLayout backLayout;
	private ImageView backImage;
	private EditText oldPsdEdit;
	private EditText newPsdEdit;
	private ImageView submitIcon;

	private ImageView oldShowIcon;
	private ImageView newShowIcon;

	private LinearLayout oldShowLayout;
	private LinearLayout newShowLayout;

	private TextView exitText;
	private TextView newsNumText;
	/**
	 * The last entry code below 100 posted to this page's handler. It starts at 0, and only the
	 * value 4 lets back open HomeFragment.
	 */
	private int pendingWhat;

	private ImageView vipIcon;
	private ImageView userImage;
	
	/**
	 * Called by the back image, the back layout and the hardware back key. With any code other
	 * than 4, for example the default 0 when no message arrived, the page stays where it is.
	 */
	private void backToHome() {
		if(pendingWhat==4) {
			BaseLoginFragment fragment = new HomeFragment();
			openFragment(fragment);
		}
	}
	
	private void loadData() {

	}

	/**
	 * The old password is read from its field again here and trimmed, rather than passed in. The
	 * user name comes from controller.currentUser. Validation has already been done by onClick.
	 */
	private void changePassword(final String newPsd) {
		controller.changePassword(controller.currentUser.getUserName(), oldPsdEdit.getText().toString().trim(), newPsd, new AccountCallback() {

			@Override
			public void onSuccess(LoginResult info) {
				// On success the toast is shown, the stored password is replaced with the new one,
				// and then HomeFragment opens if this page is still shown. A later submit compares
				// against this updated value.
				controller.showToast(activity.getResources().getString(ResUtils.getStringId(activity, "changepsd_psd_suc_str")));
				controller.updatePassword(newPsd);
				HomeFragment hf = new HomeFragment();
				if (getActivity() != null) openFragment(hf);
			}

			@Override
			public void onError(int errorNo, final String msg) {
				
				// A failure only shows the message from the callback. Nothing clears the fields,
				// so their text stays for another try.
				controller.showToast(msg);
			}
		});
	}

	/**
	 * Must run before updateVipIcon, which draws into the vipIcon set here. The icon, text and
	 * layout of each shortcut row all get this fragment as listener, so any of the three leads to
	 * the same branch in onClick.
	 */
	private void initViews(){
		exitText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_exit"));
		exitText.setOnClickListener(this);

		lbLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_lb"));
		lbIcon = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_lb"));
		lbText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_lb"));

		vipIcon = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_vip"));

		messageLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_xx"));
		messageIcon = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_xx"));
		messageText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_xx"));

		realNameLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_smrz"));
		realNameIcon = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_smrz"));
		realNameText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_smrz"));

		backImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_back"));
		backLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_back"));

		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		realNameIcon.setOnClickListener(this);
		lbIcon.setOnClickListener(this);
		messageIcon.setOnClickListener(this);
		realNameText.setOnClickListener(this);
		lbText.setOnClickListener(this);
		messageText.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		lbLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);

		oldPsdEdit=(EditText) findViewOrNull(ResUtils.getIdId(activity, "et_oldpsd"));
		newPsdEdit=(EditText) findViewOrNull(ResUtils.getIdId(activity, "et_newpsd"));

		submitIcon=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_bt_sub"));

		oldShowIcon=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_oldshow"));
		newShowIcon=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_newshow"));
		oldShowLayout=(LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_oldshow"));
		newShowLayout=(LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_newshow"));

		userImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_userimage"));
		userImage.setOnClickListener(this);

		// The show/hide toggles start hidden and appear only once their field holds text, as the
		// watchers below decide.
		oldShowLayout.setVisibility(View.GONE);
		newShowLayout.setVisibility(View.GONE);
		oldShowLayout.setOnClickListener(this);
		newShowLayout.setOnClickListener(this);
		oldShowIcon.setOnClickListener(this);
		newShowIcon.setOnClickListener(this);
		submitIcon.setOnClickListener(this);

		// Both callbacks test the field's current text, not the change arguments.
		// beforeTextChanged sees the text before the edit, so afterTextChanged is what makes the
		// toggle match the final content. For example, deleting the last character hides the
		// toggle.
		oldPsdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {

				DebugLog.logInfo("LINILQTEST", "beforeTextChanged");

				if(StringUtils.isEmpty(oldPsdEdit.getText().toString())) {

					oldShowLayout.setVisibility(View.GONE);
				} else {

					oldShowLayout.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged (Editable s) {

				DebugLog.logInfo("LINILQTEST", "afterTextChanged");

				if(StringUtils.isEmpty(oldPsdEdit.getText().toString())) {

					oldShowLayout.setVisibility(View.GONE);
				} else {

					oldShowLayout.setVisibility(View.VISIBLE);

				}
			}
		});

		// Applies the same rule to the new-password field and its toggle.
		newPsdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
				DebugLog.logInfo("LINILQTEST", "beforeTextChanged");

				if(StringUtils.isEmpty(newPsdEdit.getText().toString())) {

					newShowLayout.setVisibility(View.GONE);
				} else {

					newShowLayout.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged (Editable s) {

				DebugLog.logInfo("LINILQTEST", "afterTextChanged");

				if(StringUtils.isEmpty(newPsdEdit.getText().toString())) {

					newShowLayout.setVisibility(View.GONE);
				} else {

					newShowLayout.setVisibility(View.VISIBLE);

				}
			}
		});

	}

	/**
	 * The badge view is looked up here rather than in initViews. It is only made visible for a
	 * non-zero count, so a zero result leaves it as the layout declares.
	 */
	private void loadNewsCount() {

		newsNumText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_news_num"));

		controller.queryNewsCount(controller.currentUser.getUserId(), controller.currentUser.getUserName(), new AuthCallback() {

			@Override
			public void onAuthSuccess(QuestionResult qr) {

				if(qr.isRet()){

					// The rows are turned back into a JSON string and parsed as a CostPair. The
					// badge shows the sum of its two counts; cost 2 and ret 3 show 5.
					CostPair cp = JsonUtil.fromJson(qr.getRows().toString(), CostPair.class);

					DebugLog.printInt(cp.getCost());
					DebugLog.printInt(cp.getRet());

					int costRet = cp.getCost() + cp.getRet();

					DebugLog.printInt(costRet);

					if(costRet != 0) {
						newsNumText.setVisibility(View.VISIBLE);
						newsNumText.setText(String.valueOf(costRet));
					}
				} else {
					// A reply whose isRet is false shows the server message and leaves the badge
					// alone.
					controller.showToast(qr.getMsg());
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				controller.showToast(msg);
			}
		}, activity);


	}

	/**
	 * vipType 0 and 1 pick one of two icon sets for the same level. Any other type leaves vipIcon
	 * unchanged.
	 */
	private void updateVipIcon() {

		if(controller.currentUser.getVipType() == 0)
			VipIconUtils.setVipIcon(controller.currentUser.getVipLevel(), activity, vipIcon);

		if(controller.currentUser.getVipType() == 1)
			VipIconUtils.setFvipIcon(controller.currentUser.getVipLevel(), activity, vipIcon);
	}


	/**
	 * Flips the given field between masked and plain text and always swaps oldShowIcon to match.
	 * If the field uses any other transformation, or none, neither branch runs and nothing
	 * changes.
	 */
	public void toggleOldPsdVisible(EditText textView){

		TransformationMethod method=textView.getTransformationMethod();

		if(method instanceof HideReturnsTransformationMethod) {

			textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			oldShowIcon.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "chakanpwd")));
		} else if(method instanceof PasswordTransformationMethod) {

			textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			oldShowIcon.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "buchakan")));

		}

	}

	/**
	 * 点击密码查看图标，切换密码是否可见
	 */
	public void toggleNewPsdVisible(EditText textView){

		// Works like toggleOldPsdVisible but updates newShowIcon. HideReturnsTransformationMethod
		// means the text is currently plain, so it goes back to masked.
		TransformationMethod method=textView.getTransformationMethod();

		if(method instanceof HideReturnsTransformationMethod) {

			textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newShowIcon.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "chakanpwd")));
		} else if(method instanceof PasswordTransformationMethod) {

			textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

			newShowIcon.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "buchakan")));

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Landscape and portrait use separate layouts, and initViews looks up the same ids in
		// whichever one was inflated.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return inflater.inflate(ResUtils.getLayoutId(activity, "buoychange_psd"),
					container, false);
		else
			return inflater.inflate(ResUtils.getLayoutId(activity, "buoychange_psd_port"),
					container, false);
	}


	@Override
	public boolean handleMessage(Message msg) {
		// only codes below 100 are remembered as the page's entry mode
		if(msg.what < 100) pendingWhat = msg.what;
		// Codes of 100 and above still reach the base handler but leave pendingWhat unchanged.
		return super.handleMessage(msg);
	}



	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResUtils on every tap and compared in order, and only
		// the first matching branch runs.
		final int id = v.getId();

		if( id == ResUtils.getIdId(activity, "img_back"))
			backToHome();
		else if(id == ResUtils.getIdId(activity, "txt_exit"))
			activity.finish();
		else if( id == ResUtils.getIdId(activity, "img_userimage")) {
			// The user image opens HomeFragment whatever the entry code, unlike the back buttons.
			BaseLoginFragment fragment = new HomeFragment();
			openFragment(fragment);
		}
		else if(id == ResUtils.getIdId(activity, "lin_back"))
			backToHome();
		else if(id==ResUtils.getIdId(activity, "img_bt_sub")){
			// Both values are trimmed, so surrounding spaces never become part of the password; "
			// abc123 " is submitted as "abc123".
			String oldPassword=oldPsdEdit.getText().toString().trim();
			String newPassword=newPsdEdit.getText().toString().trim();

			// Checks run in order and stop at the first failure: an empty old password, an empty
			// new password, a new password under 6 characters ("abc12" has 5), then a new password
			// equal to the stored one. The request is sent only when all of them pass.
			if(oldPassword.trim().length()==0){
				controller.showToast(getResources().getString(ResUtils.getStringId(activity, "changepsd_psd_et_str0")));

			}
			else if(newPassword.trim().length()==0){
				controller.showToast(getResources().getString(ResUtils.getStringId(activity, "changepsd_psd_et_str2")));

			} else if(newPassword.trim().length() < 6) {
				controller.showToast(getResources().getString(ResUtils.getStringId(activity, "regist_commit_notice2")));
			}
			else if(newPassword.equals(controller.currentUser.getPassword())){
				controller.showToast(getResources().getString(ResUtils.getStringId(activity, "changepsd_psd_et_str4")));

			}
			else{
				changePassword(newPassword);
			}
		} else if(id==ResUtils.getIdId(activity, "lin_oldshow")||
				id==ResUtils.getIdId(activity, "img_oldshow")) {

			toggleOldPsdVisible(oldPsdEdit);

		} else if(id==ResUtils.getIdId(activity, "lin_newshow")||
				id==ResUtils.getIdId(activity, "img_newshow")) {

			toggleNewPsdVisible(newPsdEdit);

		} else if( id == ResUtils.getIdId(activity, "lin_smrz")||
				id == ResUtils.getIdId(activity, "img_smrz")||
				id == ResUtils.getIdId(activity, "txt_smrz")) {
			// The entry code is posted to the new fragment's handler before it is opened. The
			// real-name page gets 6, while the gift and message pages get 4.
			// The menu's real-name page is RealNameFragment2 (its back codes are these)
			BaseLoginFragment fragment = new RealNameFragment2();
			fragment.handler.sendEmptyMessage(6);
			openFragment(fragment);
		} else if( id == ResUtils.getIdId(activity, "lin_lb")||
				id == ResUtils.getIdId(activity, "img_lb")||
				id == ResUtils.getIdId(activity, "txt_lb")) {
			BaseLoginFragment fragment = new GiftWebPage();
			fragment.handler.sendEmptyMessage(4);
			openFragment(fragment);
		} else if( id == ResUtils.getIdId(activity, "lin_xx")||
				id == ResUtils.getIdId(activity, "img_xx")||
				id == ResUtils.getIdId(activity, "txt_xx")) {
			BaseLoginFragment fragment = new NewsCenterFragment();
			fragment.handler.sendEmptyMessage(4);
			openFragment(fragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
		}
		// Back is handled here, so the activity doesn't close as well.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views come first because updateVipIcon draws into vipIcon. loadNewsCount then updates
		// its badge from its callback.
		initViews();
		updateVipIcon();
		loadNewsCount();
		loadData();
	}
}
