/*
 * Shows a fixed agreement page in a WebView inside a menu screen whose header and side entries
 * lead to other fragments. onCreateView picks a landscape or portrait layout from the current
 * orientation. onActivityCreated then binds the views, sets the membership icon, asks the
 * controller for an unread count and starts the page load, in that order, because every later step
 * uses views that bindViews looked up. Taps and the back key go through onClick and onKeyDown,
 * which replace this fragment through openFragment.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback2.AuthCallback;
import app.model.QuestionResult;
import app.parse.CostPair;
import app.sdk.utils.DebugLog;
import app.sdk.utils.ResUtils;
import app.sdk.utils.VipIconUtils;
import common.json.JsonUtil;
import zty.sdk.activity.LoginActivity;

/*
 * 用户协议
 */
public class BuoyFragment extends BaseLoginFragment implements View.OnClickListener,LoginActivity.LoginCallback {

	/**
	 * bindViews fills this and the fields below, so no method that touches them may run before
	 * onActivityCreated.
	 */
	private WebView webView;
	ProgressBar progressBar;
	private TextView exitText,realNameText,giftText,noticeText,newsNumText;
	private ImageView userImage,giftIcon,realNameIcon,noticeIcon,backIcon,vipImage;
	private LinearLayout realNameLayout,giftLayout,noticeLayout,backLayout;

	/**
	 * Looks up the badge first, so the asynchronous callback already holds it. It then asks the
	 * controller for counts for the current user's id and name.
	 */
	private void loadNewsCount(){
		newsNumText = (TextView) findViewOrNull(ResUtils
				.getIdId(activity, "txt_news_num"));

		controller.queryNewsCount(controller.currentUser.getUserId(), controller.currentUser.getUsername(), new AuthCallback() {
			@Override
			public void onAuthSuccess(QuestionResult questionResult) {
				// On success the rows are parsed into a CostPair and the badge shows cost plus
				// ret: cost 2 and ret 3 display "5". Both failure paths hand the message to
				// controller.showError.
				if (questionResult.isRet()) {
					CostPair costPair= JsonUtil.fromJson(questionResult.getRows().toString(), CostPair.class);
					DebugLog.printInt(costPair.getCost());
					DebugLog.printInt(costPair.getRet());

					int costAndRet =costPair.getCost() +costPair.getRet();
					DebugLog.printInt(costAndRet);
					// A sum of zero leaves the badge as the layout defines it; it is never hidden
					// here, only made visible.
					if (costAndRet!=0) {
						newsNumText.setVisibility(View.VISIBLE);
						newsNumText.setText(String.valueOf(costAndRet));
					}
				} else {
					controller.showError(questionResult.getMsg());
				}
			}

			@Override
			public void onError(int code, String message) {
				controller.showError(message);
			}
		},activity);
	}

	/**
	 * Account type 0 uses setVipIcon and type 1 uses setFvipIcon, both with the user's VIP level.
	 * Any other type leaves vipImage untouched.
	 */
	private void updateVipIcon(){
		if(controller.currentUser.getAccountType() == 0){
			VipIconUtils.setVipIcon(controller.currentUser.getVipLevel(), activity, vipImage);
		}
		if(controller.currentUser.getAccountType() == 1){
			VipIconUtils.setFvipIcon(controller.currentUser.getVipLevel(), activity, vipImage);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		// Loading starts first; the zoom and JavaScript settings and the progress client are
		// applied right after on the same WebView.
		webView.loadUrl("http://notice.example/subpage/notice/Agreement.html");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// bindViews set the bar's max to 100, which matches the WebView's 0–100 progress
				// scale, so values pass through as they are. At 100 the bar is hidden, and nothing
				// here shows it again.
				progressBar.setProgress(newProgress);
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Each menu entry has a layout, an icon and a text, and all three get this fragment as their
	 * listener. onClick treats a tap on any of the three as the same entry.
	 */
	private void bindViews(){
		exitText = (TextView) findViewOrNull(ResUtils
				.getIdId(activity, "txt_exit"));
		exitText.setOnClickListener(this);
		webView = (WebView) findViewOrNull(ResUtils
				.getIdId(activity, "webView"));
		progressBar = (ProgressBar) findViewOrNull(ResUtils
				.getIdId(activity, "pb"));
		progressBar.setMax(100);
		vipImage = (ImageView) findViewOrNull(ResUtils
				.getIdId(activity, "img_vip"));
		giftLayout = (LinearLayout) findViewOrNull(ResUtils
				.getIdId(activity, "lin_lb"));
		giftIcon = (ImageView) findViewOrNull(ResUtils
				.getIdId(activity, "img_lb"));
		giftText = (TextView) findViewOrNull(ResUtils
				.getIdId(activity, "txt_lb"));
		noticeLayout = (LinearLayout) findViewOrNull(ResUtils
				.getIdId(activity, "lin_xx"));
		noticeIcon = (ImageView) findViewOrNull(ResUtils
				.getIdId(activity, "img_xx"));
		noticeText = (TextView) findViewOrNull(ResUtils
				.getIdId(activity, "txt_xx"));
		realNameLayout = (LinearLayout) findViewOrNull(ResUtils
				.getIdId(activity, "lin_smrz"));
		realNameIcon = (ImageView) findViewOrNull(ResUtils
				.getIdId(activity, "img_smrz"));
		realNameText = (TextView) findViewOrNull(ResUtils
				.getIdId(activity, "txt_smrz"));
		backIcon = (ImageView) findViewOrNull(ResUtils
				.getIdId(activity, "img_back"));
		backLayout = (LinearLayout) findViewOrNull(ResUtils
				.getIdId(activity, "lin_back"));
		userImage = (ImageView) findViewOrNull(ResUtils
				.getIdId(activity, "img_userimage"));
		userImage.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		realNameIcon.setOnClickListener(this);
		giftIcon.setOnClickListener(this);
		noticeIcon.setOnClickListener(this);
		realNameText.setOnClickListener(this);
		giftText.setOnClickListener(this);
		noticeText.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = null;

		// The orientation is read once, when the view is created; the layout name differs only by
		// the "_port" suffix.
		int ort = getResources().getConfiguration().orientation;

		if (ort == Configuration.ORIENTATION_LANDSCAPE) {
			view = inflater.inflate(
					ResUtils.getLayoutId(activity, "buoy_agreement"),
					container, false);
		} else {
			view = inflater.inflate(
					ResUtils.getLayoutId(activity, "buoy_agreement_port"),
					container, false);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name on every click and compared with the tapped view's id.
		int viewId = v.getId();
		if (viewId == ResUtils.getIdId(activity, "img_back")
				|| viewId == ResUtils.getIdId(activity, "lin_back")) {
			goBack();
		} else if (viewId == ResUtils.getIdId(activity, "txt_exit")) {
			activity.finish();
		}else{
			// The three entry branches each create a new fragment and queue message 8 on its
			// handler before openFragment shows it. An id that matches nothing returns without
			// opening anything.
			BaseLoginFragment fragment = null;
			if (viewId == ResUtils.getIdId(activity, "img_userimage")) {
				fragment = new HomeFragment();
			}else if (viewId == ResUtils.getIdId(activity, "lin_smrz")
					|| viewId == ResUtils.getIdId(activity, "img_smrz")
					|| viewId == ResUtils.getIdId(activity, "txt_smrz")) {
				// The menu's real-name page is RealNameFragment2 (its back codes are these)
				fragment = new RealNameFragment2();
				fragment.handler.sendEmptyMessage(8);
			}else if (viewId == ResUtils.getIdId(activity, "lin_lb")
					|| viewId == ResUtils.getIdId(activity, "img_lb")
					|| viewId == ResUtils.getIdId(activity, "txt_lb")) {
				fragment = new GiftWebPage();
				fragment.handler.sendEmptyMessage(8);
			}else if (viewId == ResUtils.getIdId(activity, "lin_xx")
					|| viewId == ResUtils.getIdId(activity, "img_xx")
					|| viewId == ResUtils.getIdId(activity, "txt_xx")) {
				fragment = new NewsCenterFragment();
				fragment.handler.sendEmptyMessage(8);
			}else{
				return;
			}

			openFragment(fragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens a fresh LoginFragment and reports the key as consumed. Every other key
		// returns false, so it is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// ui初始化
		bindViews();
		updateVipIcon();
		loadNewsCount();
		setupWebView();
	}

	/**
	 * Creates and opens a new LoginFragment each time instead of returning to an earlier one.
	 */
	public void goBack() {
		LoginFragment fragment = new LoginFragment();
		openFragment(fragment);
	}
}
