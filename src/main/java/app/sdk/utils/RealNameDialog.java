/*
 * Collects a real name and an ID card number, checks them locally, then submits them through the
 * AccountController singleton for identity verification. onCreate picks a landscape or portrait
 * layout from the current orientation and then binds the views. submit runs its checks in order
 * and stops at the first failure with a toast. The verification result then decides whether the
 * dialog closes or the fields are cleared. Close and back taps go to the ConfirmListener, and the
 * agreement link opens an AgreementDialog.
 */
package app.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.Character.UnicodeBlock;

import app.callback2.CardAuthCallback;
import app.config.AccountController;
import app.model.SubCardInfo;

public class RealNameDialog extends Dialog implements View.OnClickListener{

	/**
	 * Assigned in initViews, so submit and the agreement click depend on onCreate having run.
	 */
	AccountController sdk;
	private Activity activity;
	private LayoutInflater inflater;
	private String realName;
	private String nameValue;
	private String idCardValue;
	private String userId;
	private String appChannel;
    private ConfirmListener listener;
    /**
     * When true, the back key cannot cancel the dialog and the close button is hidden.
     */
    private boolean uncancelable = false;
    private ImageView closeButton;
    private ImageView backButton;
    private ImageView submitImage;
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView agreementText;
    private LinearLayout tipLayout;
    
    private TextView titleText;
    
    View contentView;
    /**
     * Passed unchanged to verifyIdentity.
     */
    private boolean forced = false;

    public RealNameDialog(Activity activity, int theme,boolean uncancelable,boolean forced, ConfirmListener listener) {
        super(activity, theme);
        this.activity = activity;
        this.listener = listener;
        this.uncancelable = uncancelable;
        this.forced = forced;
        this.inflater = LayoutInflater.from(activity);
    }
    
    /**
     * 提交选项
     */
    private void submit(){
    	// The length is taken after trimming, so a name made only of spaces counts as empty.
    	if(nameEdit.getText().toString().trim().length()==0){
    		realName = nameEdit.getText().toString();
    		Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// isChineseName reads the name field itself; its argument is only logged.
    	if(isChineseName(realName)==false){
    		Toast.makeText(getContext(), "请输入合法汉字！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if(idCardEdit.getText().toString().trim().length()==0){
    		Toast.makeText(getContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
    		return;
    	}
		if (idCardEdit.getText().toString().trim().length()!=0) {
			// validateIdCard returns the trimmed number itself when it is valid and a message
			// otherwise, so equality with the input is the success test.
			String reportError = IdCardUtils.validateIdCard(idCardEdit.getText().toString().trim());
			if(idCardEdit.getText().toString().trim().equals(reportError)){
				DebugLog.printString("------------您的身份证号是"+reportError);
			}else{
				Toast.makeText(getContext(), reportError, Toast.LENGTH_SHORT).show();
				return;
			}
		}
    	
    	// Reads the id of the controller's current user, which is only logged here; verifyIdentity
    	// gets the device and session ids instead.
    	userId = sdk.currentUser.getUserId();				//获取用户id
		nameValue = nameEdit.getText().toString().trim();
		idCardValue = idCardEdit.getText().toString().trim();
		DebugLog.printString("-------------------"+nameValue);
		DebugLog.printString("-------------------"+idCardValue);
		DebugLog.printString("-------------------"+userId);
    	
		// The values sent are the trimmed ones that passed the checks above; the outcome arrives
		// through the callback rather than as a return value.
		sdk.verifyIdentity(nameValue, idCardValue, sdk.deviceId, sdk.sessionId, forced, new CardAuthCallback() {
			@Override
			public void onError(int code, String reason) {
				sdk.showMessage(reason);
			}

			@Override
			public void onAuthResult(SubCardInfo result) {
				// The codes are distinct strings, so at most one branch runs. Code 0 means review
				// is pending and clears needsRealName, and code 1 is success; both close the
				// dialog. Codes -1 and -2 keep it open and clear both fields for another try.
				if (result.getAuthenResult().equals("0")) {
					sdk.showMessage("认证审核中");
					sdk.needsRealName = false;
					dismiss();
				} if(result.getAuthenResult().equals("-1")) {
					sdk.showMessage(result.getAuthenResultMsg());
					nameEdit.setText("");
					idCardEdit.setText("");
				} if(result.getAuthenResult().equals("1")) {
					sdk.showMessage("认证成功");
					dismiss();
				} if(result.getAuthenResult().equals("-2")) {
					sdk.showMessage("身份证号或示例账号已被认证过");
					nameEdit.setText("");
					idCardEdit.setText("");
				}
				
			}

		}, activity);
    }
    
    private void initViews() {
    	sdk = AccountController.getInstance();
    	closeButton = (ImageView) findViewById(ResUtils.getIdId(activity, "close"));
    	backButton = (ImageView) findViewById(ResUtils.getIdId(activity, "back"));
    	tipLayout = (LinearLayout) findViewById(ResUtils.getIdId(activity, "lin_sqs"));
    	titleText = (TextView) findViewById(ResUtils.getIdId(activity, "TextView01"));
    	nameEdit = (EditText) findViewById(ResUtils.getIdId(activity, "et_Name"));
    	idCardEdit = (EditText) findViewById(ResUtils.getIdId(activity, "et_Card"));
    	agreementText = (TextView) findViewById(ResUtils.getIdId(activity, "txt_real_agreement"));
		submitImage = (ImageView) findViewById(ResUtils.getIdId(activity, "img_card_smt"));
		// With close hidden here and back always hidden below, only a verification result of 0 or
		// 1 dismisses the dialog within this class.
		if (uncancelable) {
			setCancelable(false);
			closeButton.setVisibility(View.GONE);
		}
		backButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		submitImage.setOnClickListener(this);
		agreementText.setText("用户协议");
		// Server type 1 switches both this help line and, in onClick, the agreement page that is
		// opened.
		if(sdk.serverType.equals("1")){
			titleText.setText("如需帮助，请联系客服。QQ：100000000");
		}
		if(sdk.showHelp==false){
			tipLayout.setVisibility(View.GONE);
		}
    }
    
    /**
     * Accepts characters from the CJK ideograph blocks and also from the general, CJK and
     * fullwidth punctuation blocks; Latin letters, digits and ASCII spaces fail.
     */
    private boolean isChineseChar(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;
	}
    
    public boolean isChineseName(String name){
	    DebugLog.printString("--------------------" + name);
		String strName=nameEdit.getText().toString();
		DebugLog.printString("--------------------" + strName);
		char[] ch = strName.toCharArray();
		boolean isNameChinese = true;
		// Stops at the first character that does not match; an empty field passes, a case that
		// submit has already ruled out.
		for (int i = 0; i < strName.length(); i++) {
			if (!isChineseChar(ch[i])) {
				isNameChinese = false;
				break;
			}
		}
		return isNameChinese;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getIdId(activity, "img_card_smt")) {
            submit();
        } else if (id == ResUtils.getIdId(activity, "close")) {
        	// Close and back both report true to the listener and leave dismissal to it.
        	if (listener == null)
                return;
        	listener.onResult(this, true);
        } else if (id == ResUtils.getIdId(activity, "back")) {
        	if (listener == null)
                return;
            listener.onResult(this,true);
            
		} else if (id == ResUtils.getIdId(activity, "txt_real_agreement")) {
			// Each agreement dialog dismisses itself once its button reports acceptance.
			if(sdk.serverType.equals("1")){
				new AgreementDialog(activity, ResUtils.getStyleId(activity, "dialog"),
						"http://portal.example/subpage/notice/Agreement_tjy2.html",
						new AgreementDialog.AgreementListener() {
							@Override
							public void onResult(Dialog dialog,
									boolean isAccepted) {
								if (isAccepted) {
									dialog.dismiss();
								}
							}
						}).setDialogTitle("用户协议").show();
			}else{
				new AgreementDialog(activity, ResUtils.getStyleId(activity, "dialog"),
						"http://portal.example/subpage/notice/Agreement_tjy.html",
						new AgreementDialog.AgreementListener() {
							@Override
							public void onResult(Dialog dialog,
									boolean isAccepted) {
								if (isAccepted) {
									dialog.dismiss();
								}
							}
						}).setDialogTitle("用户协议").show();
			}
		}
    }

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is read once, when the dialog is created.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentView = inflater.inflate(ResUtils.getLayoutId(activity, "realname_land"), null);
        } else {
            contentView = inflater.inflate(ResUtils.getLayoutId(activity, "realname_port"), null);
        }
        setContentView(contentView);
        // initViews must run after setContentView, since it looks the views up in this content.
        initViews();
    }

    /**
     * Receives the dialog and, from both the close and the back button, always true.
     */
    public interface ConfirmListener {
        void onResult(Dialog dialog, boolean confirm);
    }
    
}
