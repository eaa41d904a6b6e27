/*
 * Shows the signed-in user's personal center. onCreateView inflates a landscape or portrait
 * layout, and onActivityCreated then binds the views and fills them from controller.currentUser
 * and from two asynchronous queries, one for the balance and one for the message count. onClick
 * routes each tap in one of three ways: it finishes the activity, shows a confirm dialog built by
 * buildDialogButtons, or creates another BaseLoginFragment, posts it a numeric code on its handler
 * and opens it. handleMessage keeps the last code below 100 that this fragment received, and the
 * back key uses that code. Most branches depend on account type 0 or 1 together with the
 * "true"/"false" bind-state string.
 */
package app.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AccountController;
import app.callback2.AuthCallback;
import app.callback2.GenericCallback;
import app.model.BalanceResponse;
import app.model.QuestionResult;
import app.parse.CostPair;
import common.json.JsonUtil;
import zty.sdk.activity.LoginActivity;
import app.sdk.utils.DebugLog;
import app.sdk.utils.DialogUtil;
import app.sdk.utils.ResUtils;
import app.sdk.utils.VipIconUtils;

/**
 * 个人中心页
 */
public class HomeFragment extends BaseLoginFragment implements View.OnClickListener, LoginActivity.LoginCallback {
    private TextView balanceText;         //余额
    private TextView usernameText;        //工号或用户名
    private ImageView vipImage;           //vip等级图标
    private TextView useridText;          //userid
    private TextView upgradeText;         //账号升级/绑定状态 展示文字
    private TextView changePasswordText;  //修改密码 展示文字
    private TextView otherAccountText;    //切换账号 展示文字
    private TextView realNameText;   
    private TextView messageText;
    private TextView lbText;
    private TextView exitText;
    private TextView newsNumText;
    private TextView versionText;         //版本号展示
    private ImageView payButtonImage;
    private LinearLayout lbLayout;
    private LinearLayout messageLayout;
    private RelativeLayout payRecordLayout;
    private RelativeLayout upgradeLayout;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout otherAccountLayout;
    private LinearLayout realNameLayout;
    private LinearLayout backLayout;
    private ImageView userImage; //设置用户图片
    private ImageView realNameImage;
    private ImageView lbImage;
    private ImageView messageImage;
    private ImageView backImage;
    /**
     * Last message code below 100 seen by handleMessage and read only by handleBackKey. It starts
     * at 0, so a back press before any such message finishes the activity.
     */
    private int lastMessageWhat;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	 // Any orientation other than landscape, including an undefined one, falls to the portrait
    	 // layout. Both layouts must contain every id that bindViews dereferences.
    	 View view=null;
    	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
 	    	view = inflater.inflate(ResUtils.getLayoutId(activity,"personal_center2"), container, false);
 	    }else{
 	    	view = inflater.inflate(ResUtils.getLayoutId(activity,"personal_center_port"), container, false);
 	    }
    	 return view;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Codes of 100 or more pass to the base class without replacing the stored one. For
        // example, receiving 5 and then 120 leaves lastMessageWhat at 5.
        if (what < 100) lastMessageWhat = what;
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, so the chain compares against resource lookups.
        // A registered view whose id matches no branch, such as the user image, the user name or
        // the balance text, does nothing here.
        int id = v.getId();
        if (id==ResUtils.getIdId(activity, "img_back")||
        		id==ResUtils.getIdId(activity, "lin_back")||
        		id==ResUtils.getIdId(activity, "txt_exit")) {
            // The back image, back row and exit text all finish the activity directly, without
            // going through handleBackKey.
            activity.finish(); //退出页面
        }else if(id==ResUtils.getIdId(activity, "img_zxtw")){//意见建议
        	BaseLoginFragment fragment = new FeedbackFragment();
            // As in the branches below, the code is posted to the new fragment's own handler
            // before openFragment. The value differs by entry point: feedback 1, recharge and
            // record 13, real name 0, gift 2, messages 3.
            fragment.handler.sendEmptyMessage(1);
            openFragment(fragment);
        }else if (id==ResUtils.getIdId(activity, "img_bt_pay")) {
            BaseLoginFragment recharge = new RechargeFragment();
            recharge.handler.sendEmptyMessage(13);
            openFragment(recharge);
           
        }else if (id==ResUtils.getIdId(activity, "lin_payrecord")||id==ResUtils.getIdId(activity, "txt_payrecord")) {//消费记录
            BaseLoginFragment record = new RecordFragment();
            record.handler.sendEmptyMessage(13);
            openFragment(record);

        }else if (id==ResUtils.getIdId(activity, "lin_upgrade")||id==ResUtils.getIdId(activity, "txt_upgrade")) {//账号升级
        	     // Only the exact strings "true" and "false" are handled here, and getBindState()
        	     // must not be null. Account types other than 0 and 1 do nothing on this row.
        	     if(controller.currentUser.getAccountType()==1){
                 	if(controller.currentUser.getBindState().equals("false")){
                 		 BaseLoginFragment help=new HelpFragment();
                          help.handler.sendEmptyMessage(7);
                          openFragment(help);
                 	}
                 	if(controller.currentUser.getBindState().equals("true")){
                 		 BaseLoginFragment login=new LoginFragment();
                          login.handler.sendEmptyMessage(9);
                          openFragment(login);
                 	}
        	     }
                 // This check is separate from the type-1 block. A bound type-0 account only
                 // relabels the row as bound and opens nothing. An unbound one opens HelpFragment
                 // with code 8 instead of the 7 used for type 1.
                 if(controller.currentUser.getAccountType()==0){//绑定
                	 if(controller.currentUser.getAccountType()==0&&controller.currentUser.getBindState().equals("true")){
                		 upgradeText.setText("已绑定");
                	 }
                	 if(controller.currentUser.getAccountType()==0&&controller.currentUser.getBindState().equals("false")){
                		   BaseLoginFragment help=new HelpFragment();
                           help.handler.sendEmptyMessage(8);
                           openFragment(help);
                	 }
                 }

        }else if (id==ResUtils.getIdId(activity, "lin_changepsd")||id==ResUtils.getIdId(activity, "txt_changepsd")) {//修改密码
           // Any type other than 0 gets a confirm dialog whose confirm button reuses the
           // bind-state routing of buildDialogButtons(1). Type 0 opens ChangePasswordFragment
           // directly with code 4.
           if(controller.currentUser.getAccountType()!=0){//是游客提示用户是否绑定
        	   DialogUtil.ActionCallback[] buttons = buildDialogButtons(1);
               DialogUtil.showConfirmDialog(activity, getResources().getString(ResUtils.getStringId(activity, "bind_dialog_notice_str")), buttons, 2);
           }else{
          	  BaseLoginFragment change = new ChangePasswordFragment();
               change.handler.sendEmptyMessage(4);
               openFragment(change);

           }

        }else if (id==ResUtils.getIdId(activity, "lin_otherusn")||id==ResUtils.getIdId(activity, "txt_otherusn")) {//切换账号
        	 // Only the confirm marks the switch and releases the login; cancel leaves both as they are.
        	 DialogUtil.ActionCallback[] buttons = buildDialogButtons(2);
             DialogUtil.showConfirmDialog(activity, getResources().getString(ResUtils.getStringId(activity, "buoy_change_dialog_notice_str")), buttons, 1);

        }else if (id==ResUtils.getIdId(activity, "lin_smrz")||id==ResUtils.getIdId(activity, "img_smrz")||id==ResUtils.getIdId(activity, "txt_smrz")) {//实名认证
            // The menu's real-name page is RealNameFragment2 (its back codes are these)
            BaseLoginFragment realName = new RealNameFragment2();
            realName.handler.sendEmptyMessage(0);
            openFragment(realName);
            
        }else if(id==ResUtils.getIdId(activity, "lin_lb")||id==ResUtils.getIdId(activity, "img_lb")||id==ResUtils.getIdId(activity, "txt_lb")){
            BaseLoginFragment gift = new GiftWebPage();
            gift.handler.sendEmptyMessage(2);
            openFragment(gift);
        }else if(id==ResUtils.getIdId(activity, "lin_xx")||id==ResUtils.getIdId(activity, "img_xx")||id==ResUtils.getIdId(activity, "txt_xx")){//信箱按钮
        	NewsCenterFragment sms=new NewsCenterFragment();
        	sms.handler.sendEmptyMessage(3);
        	openFragment(sms); 
        }
       
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key triggers handleBackKey, and false is returned for every key, including
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK)  handleBackKey();
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run before refreshData, because refreshData writes into the fields that
        // bindViews sets. In the other order, the setText calls would hit null fields.
        bindViews(); //加载id 
        refreshData(); //刷新数据
    }

    //刷新数据  查询余额、消费信息
    private void refreshData() {
    	 
    	DebugLog.logInfo("test", "查询一下拇指币余额");
    	// This query runs asynchronously, so the balance text set further down shows the cached
    	// controller.mzAccount first, and onSuccess later replaces it with the fresh value under a
    	// different label.
    	controller.queryBalance(controller.currentUser.getUsername(), new GenericCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				BalanceResponse response=(BalanceResponse) obj;
				// The fresh balance is stored back on the shared controller, so the next
				// refreshData shows it as the cached value.
				controller.mzAccount = response.getBalance();
				balanceText.setText("我的拇指币："+controller.mzAccount);
				DebugLog.logInfo("test", "查询成功");
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				controller.showToast(msg);
			}
		});
    	//消费信息展示
    	controller.queryNewsCount(controller.currentUser.getUserId(), controller.currentUser.getUsername(), new AuthCallback() {
			
			@Override
			public void onAuthSuccess(QuestionResult questionResult) {
				if(questionResult.isRet()){
					// rows is turned into a string and reparsed as a CostPair. The badge shows
					// cost plus ret, so cost 2 and ret 3 display 5.
					String data=questionResult.getRows().toString();
					CostPair costPair=JsonUtil.fromJson(data, CostPair.class);
					DebugLog.printInt(costPair.getCost());
					DebugLog.printInt(costPair.getRet());
					int num=costPair.getCost()+costPair.getRet();
					DebugLog.printInt(num);
					// A zero total leaves the badge's visibility as the layout set it, because
					// nothing here hides it again.
					if(num!=0){
						newsNumText.setVisibility(View.VISIBLE);
						newsNumText.setText(String.valueOf(num));
					}
				}else{
					controller.showToast(questionResult.getMsg());
				}
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				controller.showToast(msg);
			}
		}, activity);
    
 	   // The version label is a fixed string set here, not read from the package.
 	   versionText.setText("版本号4.0.1");    
    	
        /**工号或用户名 */
        if (controller.currentUser.getUsername() != null) {
        	// A nickname that is non-null and non-empty wins; otherwise the username is shown. If
        	// getUsername is null, the text keeps its layout value.
        	if(controller.currentUser.getNickName()!=null&&!controller.currentUser.getNickName().equals("")){
        		 usernameText.setText(controller.currentUser.getNickName());
        	}else{
        		 usernameText.setText(controller.currentUser.getUsername());
        	}

        }
        balanceText.setText("拇指余额："+controller.mzAccount);

        if(controller.currentUser!=null){
        	useridText.setText(controller.currentUser.getUserId());
        	
            // Type 1 shows the same upgrade label for either bind state and greys the
            // change-password text. Taps on that row still reach onClick, which then asks for
            // confirmation.
            if(controller.currentUser.getAccountType()==1){	
            	if(controller.currentUser.getAccountType()==1&&controller.currentUser.getBindState().equals("false")){
            		upgradeText.setText("账号升级");
            	}
            	if(controller.currentUser.getAccountType()==1&&controller.currentUser.getBindState().equals("true")){
            		upgradeText.setText("账号升级");
            	}
            	changePasswordText.setTextColor(activity.getResources().getColor(ResUtils.getColorId(activity,"huise")));//若是游客则变灰
            }
            // Type 0 shows whether the account is bound. Any other bind-state string leaves the
            // upgrade text as inflated.
            if(controller.currentUser.getAccountType()==0){
            	if(controller.currentUser.getAccountType()==0&&controller.currentUser.getBindState().equals("true")){
            		upgradeText.setText("已绑定");
            	}
            	if(controller.currentUser.getAccountType()==0&&controller.currentUser.getBindState().equals("false")){
            		upgradeText.setText("未绑定");
            	}
            }
        }
        
        updateVipImage();//更新vip图标

    }
    
    /**
     * 初始化视图
     */
    private void bindViews() {
    	// findViewOrNull may give null, but the later setOnClickListener calls use the results
    	// directly. Each of these ids must therefore exist in both the landscape and portrait
    	// layouts.
    	newsNumText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_news_num"));
        exitText=(TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_exit"));
        vipImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_vip"));
    

        lbLayout=(LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_lb"));
        lbImage=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_lb"));
        lbText=(TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_lb"));
     
        messageLayout=(LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_xx"));
        messageImage=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_xx"));
        messageText=(TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_xx"));
        
        realNameLayout=(LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_smrz"));
        realNameImage=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_smrz"));
        realNameText=(TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_smrz"));
        
        backImage=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_back"));
        backLayout=(LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_back"));
        
        userImage=(ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_userimage"));
        
        userImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        realNameImage.setOnClickListener(this);
        lbImage.setOnClickListener(this);
        messageImage.setOnClickListener(this);
        realNameText.setOnClickListener(this);
        lbText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        lbLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        
        
        usernameText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_usn"));
        useridText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_userid"));
        balanceText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_MZBsel"));
        payButtonImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_bt_pay"));
        upgradeText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_upgrade"));
        changePasswordText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_changepsd"));
        otherAccountText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_otherusn"));
        // This view is looked up but never given a listener here; clicks on the pay-record row
        // itself reach onClick through payRecordLayout.
        TextView payRecordText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_payrecord"));
        versionText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_ver"));
        
        upgradeLayout=(RelativeLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_upgrade"));
        changePasswordLayout=(RelativeLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_changepsd"));
        otherAccountLayout=(RelativeLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_otherusn"));
        payRecordLayout=(RelativeLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_payrecord"));
        
        exitText.setOnClickListener(this);
        payButtonImage.setOnClickListener(this);
        usernameText.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        upgradeText.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        otherAccountText.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        otherAccountLayout.setOnClickListener(this);
        payRecordLayout.setOnClickListener(this);
        // The feedback button is bound without keeping a field, and its click opens
        // FeedbackFragment.
        findViewOrNull(ResUtils.getIdId(activity, "img_zxtw")).setOnClickListener(this);
        
    }
    
    /**
     * Type 0 gets the icon from setVipIcon and type 1 the one from setFvipIcon for the same vip
     * level. Any other type leaves vipImage as inflated.
     */
    private void updateVipImage() {
    	if(controller.currentUser.getAccountType() == 0) {
    		VipIconUtils.setVipIcon(controller.currentUser.getVipLevel(), activity, vipImage);
    	}
    	if(controller.currentUser.getAccountType() == 1) {
    		VipIconUtils.setFvipIcon(controller.currentUser.getVipLevel(), activity, vipImage);
    	}
    }
    
    /**
     * Returns confirm then cancel, in that order, for DialogUtil.showConfirmDialog. dialogType 1
     * routes by bind state and dialogType 2 switches account; other values make confirm a no-op.
     * Cancel does nothing for both types.
     */
    private DialogUtil.ActionCallback[] buildDialogButtons(final int dialogType) {
        DialogUtil.ActionCallback confirmAction = new DialogUtil.ActionCallback() {
            @Override
            public void onAction() {
            	if(dialogType==1){
            		if(controller.currentUser.getBindState().equals("false")){
                        // Unlike the upgrade row, this path opens HelpFragment without posting any
                        // code to it.
                        openFragment(new HelpFragment());
                   	}
            		if(controller.currentUser.getBindState().equals("true")){
            			// A bound user is sent to LoginFragment with code 9, the same route the
            			// upgrade row uses for a bound type-1 account.
            			BaseLoginFragment login= new LoginFragment();
                        login.handler.sendEmptyMessage(9);
                        openFragment(login);
                   	}
            	}
            		if(dialogType==2){
            			// Order matters here. The switching flag, the float button and the login
            			// listener are all reached through controller before
            			// AccountController.release(), which runs last, after the activity is
            			// asked to finish.
            			controller.switchingAccount=true;
            			controller.floatButton.hideFloatButton();//隐藏悬浮按钮
   				     	DebugLog.printString("监控跟踪悬浮按钮切换账号回调方法");
   				 		controller.loginListener.onCancel(); //切换账户回调函数
          				activity.finish();
        				AccountController.release();
        				DebugLog.printString("切换账号成功");
            		}                 
            }
        };
        DialogUtil.ActionCallback cancelAction = new DialogUtil.ActionCallback() {
            @Override
            public void onAction() {

            }
        };
        return new DialogUtil.ActionCallback[] {confirmAction, cancelAction };

    }

    /**
     * Acts only on the last code below 100: 1 opens the gift page, 0 or 23 closes the
     * activity, and any other code does nothing.
     */
    private void handleBackKey() {
    	DebugLog.printString("------------------"+lastMessageWhat);
    	// Code 1 reopens a GiftWebPage without posting it a code, unlike the gift row in onClick,
    	// which posts 2.
    	if (lastMessageWhat == 1) {
          BaseLoginFragment gift= new GiftWebPage();
          openFragment(gift);
    	}else if (lastMessageWhat == 0 || 23 == lastMessageWhat) {
            activity.finish();
        }
    }
    
}
