/*
 * Runs the quick-start login screen for the current user held by the shared controller. It shows
 * that user's name, a VIP icon chosen by account type and level, and the bind status, plus a
 * drop-down of saved accounts for switching or deleting. onActivityCreated binds the views before
 * calling refreshAccountInfo, which reads them, and each action opens another BaseLoginFragment,
 * often after writing values into controller.loginState. bindState and noticeState are caches
 * shared by the refresh code and the click handlers. The vipLevel field hands a level to the
 * per-row icon methods.
 */
package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.model.UserInfo;
import zty.sdk.activity.LoginActivity;
import app.sdk.utils.DebugLog;
import app.sdk.utils.DialogUtil;
import app.sdk.utils.DisplayUtil;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import zty.sdk.views.MyListView;

/**
 * Taps on the name layout, bind icon, password icon, username icon and login button arrive at this
 * fragment's onClick. The close button and the three bind, account and phone layouts get their own
 * anonymous listeners in bindViews.
 */
public class QuickStartFragment extends BaseLoginFragment implements OnClickListener,LoginActivity.LoginCallback{
	/**
	 * accountVipIcon is reassigned on every getView call, so the two per-row icon methods paint
	 * whichever row was bound most recently.
	 */
	private ImageView closeButton,backButton,moreButton,bindIcon,passwordIcon,usernameIcon,vipIcon,accountVipIcon;
    private TextView nameText,bindStatusText;
    private Button loginButton;
    private LinearLayout loginNameLayout;
    /**
     * Cached bind state, compared against the strings "true" and "false". A null value makes the
     * next refreshAccountInfo read it again from the current user.
     */
    private String bindState;
    /**
     * Cached notice state. The value "noticed" suppresses the automatic bind prompt in
     * refreshAccountInfo.
     */
    private String noticeState;
    /**
     * Level handed to applyVipIconForAccount and applyFzVipIconForAccount. Each caller assigns it
     * first, and those methods need it non-null.
     */
    private String vipLevel;
    /**
     * Created once, on the first showAccountMenu, and reused after that. Its adapter loads the
     * account list at that moment.
     */
    private PopupWindow accountPopup; 
	private ImageView logoImage;
	/**
	 * Name quoted in the delete confirmation: the row's display name, or its username when the
	 * display name is empty.
	 */
	private String deleteName = "";
	/**
	 * Username passed to controller.deleteAccount when the user confirms the delete dialog.
	 */
	private String selectedAccount = "";
	/**
	 * Written to loginState as the mode by goToLoginResult. Nothing in this class changes it, so
	 * the mode is always 1.
	 */
	private int loginType=1;
	/**
	 * Set by the login button from the current user just before goToLoginResult reads it.
	 */
	private String loginName;
	private String loginSecret;
	/**
	 * loginFlag, pendingType and pendingMode are copied into loginState by goToAccountPage. This
	 * class never changes them, so they are always false, 0 and 1.
	 */
	private boolean loginFlag = false;
    private int pendingType = 0;
    private int pendingMode = 1;
	
    // 获取UI组件
    private void bindViews() {
    	// Each id is resolved by name at run time through ResUtils, and findViewOrNull does the
    	// lookup in the inflated layout.
    	logoImage=(ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "img_254_logo"));
    	// The logo is hidden only when hideLogo is exactly "1". The equals call is made on
    	// controller.hideLogo, so that value must not be null.
    	if(controller.hideLogo.equals("1")){
    		logoImage.setVisibility(View.GONE);
    	}
    	// statusFlag is reset to "No" every time the views are bound.
    	controller.statusFlag="No";
		backButton = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "back"));
		closeButton = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "close"));
		moreButton = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_more_account"));
		bindIcon = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_bind_iv_image"));
		bindStatusText = (TextView) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_bind_iv_text"));
		passwordIcon = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_cpsd_iv"));
		usernameIcon = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_susn_iv"));
		loginButton = (Button) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_login_bt"));
		nameText= (TextView) findViewOrNull(ResUtils.getIdId(this.activity, "qstart_name_tv"));
		loginNameLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(this.activity, "login_name_layout"));
		vipIcon = (ImageView) findViewOrNull(ResUtils.getIdId(this.activity, "image_change"));
		// These three layouts are used only to attach listeners, so they stay local.
		LinearLayout bindEntry = (LinearLayout) findViewOrNull(ResUtils.getIdId(this.activity, "liny_001"));
		LinearLayout bindAccount = (LinearLayout) findViewOrNull(ResUtils.getIdId(this.activity, "liny_002"));
		LinearLayout phoneLogin = (LinearLayout) findViewOrNull(ResUtils.getIdId(this.activity, "liny_003"));
		
		// Chooses the next screen from the current user's bind state and account type. An unbound
		// account of type 0 or 1 opens BindPageFragment with bind mode 0. A bound type 0 account
		// opens ChangeBindFragment, and a bound type 1 account opens AccountFragment through
		// goToAccountPage. Any other combination, or no current user, does nothing.
		bindEntry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(controller.currentUser!=null){
					bindState = controller.currentUser.getBindState();
					// Both halves require bindState "false", so the test amounts to an unbound
					// account of type 0 or 1.
					if((bindState.equals("false") && controller.currentUser.getAccountType()==1) ||(controller.currentUser.getAccountType()==0 && (bindState.equals("false")))){
						BaseLoginFragment fragment = new BindPageFragment();
						// Message 1 is queued on the new fragment's handler before it is opened.
						fragment.handler.sendEmptyMessage(1);
						controller.loginState.setBindMode(0);
						openFragment(fragment);
						
					} else if(bindState.equals("true") && controller.currentUser.getAccountType()==0){
						BaseLoginFragment fragment = new ChangeBindFragment();
						openFragment(fragment);

					}else if(controller.currentUser.getAccountType()==1 && bindState.equals("true")){
						goToAccountPage();
					}
				}
				
				
			}
		});
		// Same behaviour as the password icon branch of onClick. Type 0 opens BindAccountFragment,
		// and type 1 shows the bind notice dialog with the callbacks from createNoticeCallbacks.
		bindAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(controller.currentUser!=null){
					if(controller.currentUser.getAccountType()==0){
						BaseLoginFragment fragment = new BindAccountFragment();
						openFragment(fragment);
					}
					if(controller.currentUser.getAccountType()==1){
						final String noticeStr = getResources().getString(ResUtils.getStringId(activity, "bind_dialog_notice_str"));
		    			final DialogUtil.ActionCallback[] callbacks=createNoticeCallbacks();
						DialogUtil.showDialog(activity, noticeStr, callbacks, 0);
					}
					
				}

			}
		});
		// Opens PhoneLoginFragment after queueing message 2 on its handler, the same as the
		// username icon.
		phoneLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseLoginFragment fragment = new PhoneLoginFragment();
				fragment.handler.sendEmptyMessage(2);
				openFragment(fragment);
				
			}
		});
		// The back arrow is hidden at bind time. The close button is hidden later, on every
		// refreshAccountInfo call.
		backButton.setVisibility(View.GONE);// 不可见
		// closeButton gets its own listener here and is not registered with this fragment, so the
		// "close" branch in onClick is not reached through it.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// These five views share onClick, which tells them apart by comparing view ids.
		loginNameLayout.setOnClickListener(this);
		bindIcon.setOnClickListener(this);
		passwordIcon.setOnClickListener(this);
		usernameIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);	
	}
    
    //移除账户
	public class AccountListAdapter extends BaseAdapter {
		
		/**
		 * After refreshAccounts runs, this refers to controller.accountList itself, so the rows
		 * show that list's current contents.
		 */
		public ArrayList<UserInfo> accounts = new ArrayList<UserInfo>();
		/**
		 * Loads the account list as soon as the adapter is built, which showAccountMenu does only
		 * once.
		 */
		public AccountListAdapter() {
			refreshAccounts();
		}
		/**
		 * Index 0 is the confirm action and index 1 the cancel action handed to
		 * DialogUtil.showDialog for a row delete.
		 */
		protected DialogUtil.ActionCallback[] deleteCallbacks() {
			DialogUtil.ActionCallback[] callbacks = new DialogUtil.ActionCallback[2];
			callbacks[0] = new DialogUtil.ActionCallback() {
				@Override
				public void onAction() {
					
					// Deletes the account picked by the row's delete icon. Both caches are then
					// cleared, so the later refreshAccountInfo reads them from whichever user is
					// now current.
					controller.deleteAccount(selectedAccount);
					bindState = noticeState = null;

					// Reloads the list and closes the popup before the name and icons are
					// repainted.
					refreshAccounts();
					accountPopup.dismiss();
					deleteName = null;
					// If a current user remains after the delete, its name, icons and bind status
					// are shown. With none left, LoginMenuFragment is opened with message 1.
					if (controller.currentUser != null) {
						if (controller.currentUser.getDisplayName()!=null&&!controller.currentUser.getDisplayName().equals("")) {
							nameText.setText(controller.currentUser.getDisplayName());
						} else {
							nameText.setText(controller.currentUser.getUsername());							
						}	
						// The vipLevel field is set on the next line for the icon methods.
						int accountType = controller.currentUser.getAccountType();
						QuickStartFragment.this.vipLevel = controller.currentUser.getVipLevel();
						// Type 0 uses the zsvip icons and type 1 the fzsvip icons. Both paint
						// accountVipIcon, the last bound row's icon, while refreshAccountInfo
						// repaints the main vipIcon.
						if(accountType==0){//钻石vip
							applyVipIconForAccount();
						}
						if(accountType==1){//妃子vip
							applyFzVipIconForAccount();

						}
						refreshAccountInfo();
						refreshBindStatus();
					} else {
						BaseLoginFragment fragment = new LoginMenuFragment();
						fragment.handler.sendEmptyMessage(1);
						openFragment(fragment);	
					}	
				}
			};
			// Cancelling only notifies the controller. The account stays.
			callbacks[1] = new DialogUtil.ActionCallback() {
				@Override
				public void onAction() {
					controller.onDialogCancel();
				}
			};
			return callbacks;
		}	
		
		/**
		 * Points accounts at controller.accountList so that getCount and getView read the
		 * controller's list. Both the print and the log call toString, so the list must be
		 * non-null.
		 */
		public void refreshAccounts() {
			accounts.clear();
			System.out.println("sdk.accountList"+controller.accountList);
			accounts = controller.accountList;

			DebugLog.logInfo("LINILQTEST", "maccountList：" + accounts.toString());
		}

		
		@Override
		public int getCount() {
			// The list size is the row count. An empty list gives an empty popup.
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they are not stable across list changes.
			return position;
		}

		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only a missing one is inflated from
			// more_content_item.
			if (convertView == null) {
				convertView = QuickStartFragment.this.activity.getLayoutInflater().inflate(ResUtils.getLayoutId(QuickStartFragment.this.activity, "more_content_item"), parent, false);
			}
			TextView tvUserName = (TextView)convertView.findViewById(ResUtils.getIdId(QuickStartFragment.this.activity, "content_tv"));
			// The row's icon is stored in the shared field so the icon call a few lines below
			// paints this row.
			accountVipIcon = (ImageView) convertView.findViewById(ResUtils.getIdId(QuickStartFragment.this.activity, "content_iv"));
			ImageView deleteIcon = (ImageView) convertView.findViewById(ResUtils.getIdId(QuickStartFragment.this.activity, "delete_content"));
			
			// A row shows its own account's display name, or its username when it has none.
			if (accounts.get(position).getDisplayName()!=null&&!accounts.get(position).getDisplayName().equals("")) {
				tvUserName.setText(accounts.get(position).getDisplayName());
			} else {
				tvUserName.setText(accounts.get(position).getUsername());							
			}			
			// For example, a type 0 row with level "3" sets vipLevel to "3" and gets zsvip_3. A
			// type 1 row with level "3" gets fzsvip_3.
			int accountType = accounts.get(position).getAccountType();
			QuickStartFragment.this.vipLevel = accounts.get(position).getVipLevel();
			if(accountType==0){//钻石vip
				applyVipIconForAccount();
			}
			if(accountType==1){//妃子vip
				applyFzVipIconForAccount();
			}
			// Tapping a row's name switches the controller to that account by username and clears
			// both caches. It then shows the row's captured display name when the new current user
			// has a non-empty display name, and the username otherwise.
			tvUserName.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					String username = accounts.get(position).getUsername();
					String displayName = accounts.get(position).getDisplayName();
					int accountType = accounts.get(position).getAccountType();
					QuickStartFragment.this.vipLevel = accounts.get(position).getVipLevel();
					
					controller.switchAccount(username);
					bindState = noticeState = null;
					refreshAccounts();
					if (controller.currentUser.getDisplayName()!=null&&!controller.currentUser.getDisplayName().equals("")) {
						nameText.setText(displayName);
					} else {
						nameText.setText(username);
					}
				
					// These calls paint accountVipIcon, which points at whichever row was bound
					// last, not necessarily the tapped row.
					if(accountType==0){//钻石vip
						applyVipIconForAccount();
					}
					if(accountType==1){//妃子vip
						applyFzVipIconForAccount();
					}					
					// The popup is showing here, so the toggle closes it after the rotation
					// animation, and refreshBindStatus updates the main screen.
					toggleAccountMenu();
					refreshBindStatus();

				}
			});
			// Records which account to delete and what name to show, then asks for confirmation
			// with deleteCallbacks.
			deleteIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A row without a display name (empty or null) is named by its username in the
					// confirmation text.
					if (StringUtils.isEmpty(accounts.get(position).getDisplayName())) {
						deleteName = accounts.get(position).getUsername();
					} else {
						deleteName = accounts.get(position).getDisplayName();
					}						
					selectedAccount = accounts.get(position).getUsername();
					final DialogUtil.ActionCallback[] callbacks=deleteCallbacks();
					// The confirmation text quotes deleteName in brackets.
					DialogUtil.showDialog(activity, "您确定要删除账号["+deleteName+"]吗?", callbacks, 0);
					
				}
			});

			return convertView;
		}

	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout. Views are looked up later, in bindViews, which
		// onActivityCreated calls.
		View view = inflater.inflate(ResUtils.getLayoutId(activity, "f_quickstart"), container, false);
		return view;
	}
	
	/**
	 * Shows the saved-account drop-down under the name layout and switches the more button to its
	 * open image.
	 */
	private void showAccountMenu() {    
		  
        // Built only on the first call, with the name layout's width at that moment and a
        // focusable popup. Later calls reuse the same list and adapter.
        if (accountPopup == null) {  
       Activity parent= this.activity;
       ListView lv = (MyListView) View.inflate(parent, ResUtils.getLayoutId(parent, "more_content"), null);        
            lv.setAdapter(new AccountListAdapter());  
            int width = this.loginNameLayout.getWidth();
            accountPopup = new PopupWindow(lv,width,LayoutParams.WRAP_CONTENT,true);  
        }    
        // The background, outside-touch setting and dismiss listener are applied again on every
        // show.
        accountPopup.setBackgroundDrawable(this.activity.getResources().getDrawable(
				ResUtils.getDrawableId(this.activity, "sdk_main_bg")));
        accountPopup.setOutsideTouchable(true);
        accountPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// On dismiss, the password icon is reset by account type: type 1 gets bangding_ccc
				// and type 0 gets bangding_red. The more button then returns to qstart_more_btn1.
				if (controller.currentUser!= null&&controller.currentUser.getAccountType()==1) {
					       passwordIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
							ResUtils.getDrawableId(QuickStartFragment.this.activity, "bangding_ccc")));
				}
				if (controller.currentUser != null&&controller.currentUser.getAccountType()==0) {
					   passwordIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
								ResUtils.getDrawableId(QuickStartFragment.this.activity, "bangding_red")));
				}
				moreButton.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
						ResUtils.getDrawableId(QuickStartFragment.this.activity, "qstart_more_btn1")));
			}
		});
        // Anchored below loginNameLayout. dp2px of 0 gives a zero vertical offset.
        accountPopup.showAsDropDown(loginNameLayout, 0, DisplayUtil.dp2px(this.activity,0));  
        accountPopup.update();  

		// While the popup is open the more button shows qstart_more_btn.
		moreButton.setImageDrawable(this.activity.getResources().getDrawable(
				ResUtils.getDrawableId(this.activity, "qstart_more_btn")));

    }  
	// 弹出菜单
    private void toggleAccountMenu() {
    	// Turns the more button 180 degrees about its centre, starting after 50 ms and running for
    	// 100 ms. The popup is opened or closed only in onAnimationEnd, about 150 ms after this
    	// call.
    	RotateAnimation rotation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotation.setStartOffset(50L);
		rotation.setDuration(100L);
		rotation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {

				// Closes the popup if it is showing, and otherwise opens it, creating it on first
				// use.
				if (accountPopup != null && accountPopup.isShowing()) {
					accountPopup.dismiss();
				} else {
					showAccountMenu();
				}

				// Whichever branch ran, the more button ends on qstart_more_btn and its finished
				// rotation is cleared.
				moreButton.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
						ResUtils.getDrawableId(QuickStartFragment.this.activity, "qstart_more_btn")));
				moreButton.clearAnimation();
			}
		});
		// The animation runs asynchronously, so refreshAccountInfo below runs before the popup
		// changes state.
		moreButton.startAnimation(rotation);
		refreshAccountInfo();
    }
    /**
     * Maps the current user's level to the main vipIcon for type 1 accounts: "0" or "null" gives
     * fzsvip_0, and "1" to "12" give fzsvip_1 to fzsvip_12. For example, "7" gives fzsvip_7. Any
     * other value leaves the icon as it was, and a null current user or level fails.
     */
    private void applyFzVipIcon() {
		if(controller.currentUser.getVipLevel().equals("0")||controller.currentUser.getVipLevel().equals("null")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_0")));
		}
		if(controller.currentUser.getVipLevel().equals("1")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_1")));
		}
		if(controller.currentUser.getVipLevel().equals("2")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_2")));
		}
		if(controller.currentUser.getVipLevel().equals("3")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_3")));
		}
		if(controller.currentUser.getVipLevel().equals("4")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_4")));
		}
		if(controller.currentUser.getVipLevel().equals("5")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_5")));
		}
		if(controller.currentUser.getVipLevel().equals("6")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_6")));
		}
		if(controller.currentUser.getVipLevel().equals("7")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_7")));
		}
		if(controller.currentUser.getVipLevel().equals("8")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_8")));
		}
		if(controller.currentUser.getVipLevel().equals("9")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_9")));
		}
		if(controller.currentUser.getVipLevel().equals("10")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_10")));
		}
		if(controller.currentUser.getVipLevel().equals("11")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_11")));
		}
		if(controller.currentUser.getVipLevel().equals("12")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_12")));
		}
    }
    /**
     * Same mapping as applyFzVipIcon, but it reads the vipLevel field and paints accountVipIcon,
     * so callers must set vipLevel and bind a row first.
     */
    public void applyFzVipIconForAccount() {
		if(vipLevel.equals("0")||vipLevel.equals("null")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_0")));
		}
		if(vipLevel.equals("1")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_1")));
		}
		if(vipLevel.equals("2")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_2")));
		}
		if(vipLevel.equals("3")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_3")));
		}
		if(vipLevel.equals("4")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_4")));
		}
		if(vipLevel.equals("5")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_5")));
		}
		if(vipLevel.equals("6")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_6")));
		}
		if(vipLevel.equals("7")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_7")));
		}
		if(vipLevel.equals("8")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_8")));
		}
		if(vipLevel.equals("9")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_9")));
		}
		if(vipLevel.equals("10")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_10")));
		}
		if(vipLevel.equals("11")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_11")));
		}
		if(vipLevel.equals("12")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "fzsvip_12")));
		}
    }    
    
	/**
	 * Type 0 counterpart of applyFzVipIcon, using zsvip_0 to zsvip_12. It also prints the level to
	 * standard output.
	 */
	private void applyVipIcon() {
		System.out.println("----vvvvvvvvvvvvvvvvvvvvvv---------------------"+controller.currentUser.getVipLevel());
		if(controller.currentUser.getVipLevel().equals("0")||controller.currentUser.getVipLevel().equals("null")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_0")));
		}
		if(controller.currentUser.getVipLevel().equals("1")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_1")));
		}
		if(controller.currentUser.getVipLevel().equals("2")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_2")));
		}
		if(controller.currentUser.getVipLevel().equals("3")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_3")));
		}
		if(controller.currentUser.getVipLevel().equals("4")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_4")));
		}
		if(controller.currentUser.getVipLevel().equals("5")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_5")));
		}
		if(controller.currentUser.getVipLevel().equals("6")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_6")));
		}
		if(controller.currentUser.getVipLevel().equals("7")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_7")));
		}
		if(controller.currentUser.getVipLevel().equals("8")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_8")));
		}
		if(controller.currentUser.getVipLevel().equals("9")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_9")));
		}
		if(controller.currentUser.getVipLevel().equals("10")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_10")));
		}
		if(controller.currentUser.getVipLevel().equals("11")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_11")));
		}
		if(controller.currentUser.getVipLevel().equals("12")){
			vipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_12")));
		}
	}
	/**
	 * Type 0 counterpart of applyFzVipIconForAccount: it maps vipLevel to zsvip icons on
	 * accountVipIcon.
	 */
	public void applyVipIconForAccount() {
		if(vipLevel.equals("0")||vipLevel.equals("null")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_0")));
		}
		if(vipLevel.equals("1")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_1")));
		}
		if(vipLevel.equals("2")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_2")));
		}
		if(vipLevel.equals("3")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_3")));
		}
		if(vipLevel.equals("4")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_4")));
		}
		if(vipLevel.equals("5")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_5")));
		}
		if(vipLevel.equals("6")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_6")));
		}
		if(vipLevel.equals("7")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_7")));
		}
		if(vipLevel.equals("8")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_8")));
		}
		if(vipLevel.equals("9")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_9")));
		}
		if(vipLevel.equals("10")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_10")));
		}
		if(vipLevel.equals("11")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_11")));
		}
		if(vipLevel.equals("12")){
			accountVipIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(ResUtils.getDrawableId(QuickStartFragment.this.activity, "zsvip_12")));
		}
	}
	

    /**
     * Needs a non-null current user. For type 0, the text follows the bind state and the icon is
     * huikouzhen either way. For other accounts this method leaves both views alone, and the
     * closing refreshAccountInfo call paints them.
     */
    public void refreshBindStatus() {
    	//绑定状态的友好界面
    	 if(controller.currentUser.getAccountType()==0 && controller.currentUser.getBindState().equals("true")){
    		 bindStatusText.setText("已绑定");
 			bindIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
 					ResUtils.getDrawableId(QuickStartFragment.this.activity, "huikouzhen")));
 		}
    	 else if(controller.currentUser.getAccountType()==0 && controller.currentUser.getBindState().equals("false")){
    		 bindStatusText.setText("未绑定");
 			bindIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
 					ResUtils.getDrawableId(QuickStartFragment.this.activity, "huikouzhen")));
 		} 
    	else if(controller.currentUser.getBindState().equals("false")&&controller.currentUser.getAccountType()==1){
    		if(controller.currentUser.getBindState().equals("true")&&controller.currentUser.getAccountType()==1){
    			bindStatusText.setText("账号升级");
    			bindIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
    					ResUtils.getDrawableId(QuickStartFragment.this.activity, "zuanshi")));	
    		}
    	}


		// Runs after the bind views are set, so its type-specific updates come last.
		refreshAccountInfo();		
		
	}
	private void goToLoginResult() {
		// Login type 1 and the chosen name and secret are stored in loginState before
		// AutoLoginFragment is opened.
		controller.loginState.setMode(loginType);
		controller.loginState.setAccount(loginName);
		controller.loginState.setPassword(loginSecret);

		// Opened only after the three loginState writes above.
		BaseLoginFragment fragment = new AutoLoginFragment();
		openFragment(fragment);

		
	}
	/**
	 * Copies the pending flag, state and mode into loginState, which here are always false, 0 and
	 * 1, and then opens AccountFragment.
	 */
	private void goToAccountPage() {
		controller.loginState.setLoginFlag(loginFlag);
		controller.loginState.setState(pendingType);
		controller.loginState.setMode(pendingMode);
		BaseLoginFragment fragment = new AccountFragment();
		openFragment(fragment);

		
	}
    private void refreshAccountInfo() {
    	// The close button is hidden on every refresh, so it is never visible once the first
    	// refresh has run.
    	closeButton.setVisibility(View.GONE);
    	// bindState and noticeState are read from the user only while they are still null. Later
    	// calls keep the cached values, except where a click handler reassigns bindState or a
    	// switch or delete of an account clears both.
    	if(bindState==null){
			if(controller.currentUser!=null){
				bindState = controller.currentUser.getBindState();
			}
		}
		if(noticeState==null){	
			if(controller.currentUser!=null){
				noticeState = controller.currentUser.getNoticeState();
			}
		}
    	// The name is shown only when there is a current user, preferring a non-empty display
    	// name.
    	if(controller.currentUser!= null&&!controller.currentUser.getUsername().equals(null)){
    		if (controller.currentUser.getDisplayName()!=null&&!controller.currentUser.getDisplayName().equals("")) {
    			nameText.setText(controller.currentUser.getDisplayName());
		} else {
			nameText.setText(controller.currentUser.getUsername());							
		}		
    	}
    	
    	//账号未绑定，出现绑定弹框
		if (bindState==null) {
			// With no current user the cache stays null, and the default "false" here keeps the
			// equals calls below from failing.
			bindState="false";
		}

		// The bind prompt needs a current user of account type 1, an unbound state and a notice
		// state other than "noticed".
		if (controller.currentUser!=null&&bindState.equals("false")&&(StringUtils.isEmpty(noticeState)||!noticeState.equals("noticed"))&&controller.currentUser.getAccountType()==1) {
			// The user is marked noticed before the dialog opens. The dialog's callbacks then also
			// mark the controller.
			if(controller.currentUser!=null)
			    controller.currentUser.setNoticeState("noticed");
			final DialogUtil.ActionCallback[] callbacks=createNoticeCallbacks();
			final String noticeStr = getResources().getString(ResUtils.getStringId(activity, "bind_dialog_notice_str"));

			DialogUtil.showDialog(activity, noticeStr, callbacks, 0);
			
		}else if(controller.currentUser!=null&&controller.currentUser.getBindState().equals("true")&&controller.currentUser.getAccountType()==0){//钻石vip已绑定
			bindStatusText.setText("已绑定");
		}
    	//刚进入登录页面的各种vip状态的判断
		if(controller.currentUser!= null && controller.currentUser.getAccountType()==1){					
			// For type 1, bind state "true" and "false" both lead to the "账号升级" text with the
			// zuanshi icon.
			QuickStartFragment.this.applyFzVipIcon();
			
			if((controller.currentUser.getAccountType()==1 && controller.currentUser.getBindState().equals("false")) ||(controller.currentUser.getAccountType()==1 && (controller.currentUser.getBindState().equals("true")))){

                bindStatusText.setText("账号升级");
    			bindIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
    					ResUtils.getDrawableId(QuickStartFragment.this.activity, "zuanshi")));
			
			}
		}
						
		// Type 0: zsvip icon, a text that follows the live bind state, and the bangding_red
		// password icon.
		if(controller.currentUser!= null && controller.currentUser.getAccountType()==0){
			applyVipIcon();
			
			if(controller.currentUser.getAccountType()==0 && controller.currentUser.getBindState().equals("true")){
				bindStatusText.setText("已绑定");
			}
			if(controller.currentUser.getAccountType()==0 && (controller.currentUser.getBindState().equals("false"))){
				bindStatusText.setText("未绑定");
			}
			passwordIcon.setImageDrawable(QuickStartFragment.this.activity.getResources().getDrawable(
					ResUtils.getDrawableId(QuickStartFragment.this.activity, "bangding_red")));						
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// bindViews must run first because refreshAccountInfo uses the views and listeners it sets
		// up.
		bindViews();
		refreshAccountInfo();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports only the first back-key event (repeat count 0) as handled. Repeats and other
		// keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&(event.getRepeatCount()==0) ) {		
	        return true;	
			}
		return false;
		}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each tap, and at most one branch runs per tap.
		if (v.getId() == ResUtils.getIdId(activity, "close")) {
			activity.finish();
		}
		else if (v.getId() == ResUtils.getIdId(activity, "login_name_layout")) {
			toggleAccountMenu();
		}
		else if (v.getId() == ResUtils.getIdId(activity, "qstart_bind_iv_image")) {
			// With no current user, a toast is shown and the bind icon is made unclickable.
			// Nothing in this class makes it clickable again.
			if(controller.currentUser==null){
				Toast.makeText(activity,"您的账号为空...", Toast.LENGTH_SHORT).show();
				bindIcon.setClickable(false);																
			}else {
				bindState = controller.currentUser.getBindState();
				// Same decision as the bindEntry listener in bindViews, except the bind mode is
				// set before message 1 is queued.
				if((bindState.equals("false") && controller.currentUser.getAccountType()==1) ||(bindState.equals("false") && controller.currentUser.getAccountType()==0)){
					BaseLoginFragment fragment = new BindPageFragment();
					controller.loginState.setBindMode(0);
					fragment.handler.sendEmptyMessage(1);
					openFragment(fragment);
					
				} else if(bindState.equals("true") && controller.currentUser.getAccountType()==0){
					BaseLoginFragment fragment = new ChangeBindFragment();
					openFragment(fragment);

				}else if(controller.currentUser.getAccountType()==1 && bindState.equals("true")){
					goToAccountPage();
				}
			}
		}
		//密码图标，绑定状态
		else if (v.getId() == ResUtils.getIdId(activity, "qstart_cpsd_iv")) {	
			if(controller.currentUser!=null){
				if(controller.currentUser.getAccountType()==0){
					BaseLoginFragment fragment = new BindAccountFragment();
					openFragment(fragment);
				}
				if(controller.currentUser.getAccountType()==1){
	    			final DialogUtil.ActionCallback[] callbacks=createNoticeCallbacks();
					final String noticeStr = getResources().getString(ResUtils.getStringId(activity, "bind_dialog_notice_str"));
					DialogUtil.showDialog(activity, noticeStr, callbacks, 0);
				}
				
			}
			
		}
		else if (v.getId() == ResUtils.getIdId(activity, "qstart_susn_iv")) {
			BaseLoginFragment fragment = new PhoneLoginFragment();
			fragment.handler.sendEmptyMessage(2);
			openFragment(fragment);
		}
		//快速登录按钮
		else if (v.getId() == ResUtils.getIdId(activity, "qstart_login_bt")) {
			// The name and password are taken from the current user and passed on through
			// goToLoginResult. With no user, a toast is shown instead.
			if(controller.currentUser!=null){
			     // An empty or null display name falls back to the username.
			     loginName = StringUtils.isEmpty(controller.currentUser.getDisplayName()) ? controller.currentUser.getUsername()  : controller.currentUser.getDisplayName() ;
			     loginSecret = controller.currentUser.getPassword();
				goToLoginResult();			
			}else{
				Toast.makeText(getActivity(),"您的账号为空，请进入登录页面登录",Toast.LENGTH_SHORT).show();
			}
		}		
	}

	/**
	 * Index 0 is the confirm action and index 1 the cancel action for the bind notice dialog.
	 */
	private DialogUtil.ActionCallback[] createNoticeCallbacks() {
		DialogUtil.ActionCallback[] callbacks = new DialogUtil.ActionCallback[2];
		// Confirm: an unbound account of type 0 or 1 is marked noticed on the controller and
		// BindPageFragment is opened with message 1. A bound type 1 account goes to
		// AccountFragment through goToAccountPage.
		callbacks[0] = new DialogUtil.ActionCallback() {
			@Override
			public void onAction() {
				if(controller.currentUser!=null){
					if(controller.currentUser.getAccountType()==1 && controller.currentUser.getBindState().equals("false") ||(controller.currentUser.getBindState().equals("false") && controller.currentUser.getAccountType()==0)){
					    controller.setNoticeState("noticed");
					    BaseLoginFragment fragment = new BindPageFragment();
					    fragment.handler.sendEmptyMessage(1);
					    openFragment(fragment);						
					}
					if(controller.currentUser.getAccountType()==1 && controller.currentUser.getBindState().equals("true")){
						goToAccountPage();						
					}
				}
			}
		};
		// Cancel only marks the notice as seen on the controller, and only when a current user
		// exists.
		callbacks[1] = new DialogUtil.ActionCallback() {
			@Override
			public void onAction() {
				if(controller.currentUser!=null)
				    controller.setNoticeState("noticed");
			}
		};
		return callbacks;
	}
		
	
}
