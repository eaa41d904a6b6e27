/*
 * Shows an agreement page in a WebView with a loading progress bar, then returns the user to the
 * screen that opened it. A message handled before onActivityCreated sets pageType. bindViews reads
 * pageType to choose the title and page. The on-screen back button and the hardware Back key both
 * call navigateByType, which maps the same pageType to the next fragment. Links tapped inside the
 * page load in the same WebView.
 */
package app.login;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import app.sdk.utils.ResUtils;

/**
 * 协议界面
 */
public class AgreementFragment extends BaseLoginFragment implements LoginActivity.LoginCallback {
	private ImageView backButton;
	private ImageView closeButton;
	private TextView titleText;
	/**
	 * Starts at 0, which matches no branch in navigateByType, so Back navigates nowhere until
	 * handleMessage stores a value from 1 to 5.
	 */
	private int pageType;
	ProgressBar progressBar;
	/** 征信授权书的地址 (设置) */
	public static String creditUrl = "http://203.0.113.10:8082/portal/realNameAuthentication/protocol.do?game_id=431";

	/**
	 * pageType is a single int, so at most one of these branches runs per call.
	 */
	private void navigateByType() {
		if (pageType == 1) {
			openFragment(new LoginMenuFragment());
		}
		if (pageType == 2) {
			openFragment(new AccountFragment());
		}
		if (pageType == 3) {
			openFragment(new BindPageFragment());
		}
		if (pageType == 4) {
			openFragment(new RealNameFragment());
		}
		if (pageType == 5) {
			// Type 5 returns to the account screen in a preset state. Message 4 is queued on the
			// new fragment's handler, which already exists after construction. The shared
			// controller's login state is set to 4 and its mode to 1 before the fragment is shown.
			BaseLoginFragment accountFragment = new AccountFragment();
			accountFragment.handler.sendEmptyMessage(4);
			controller.loginState.setState(4);
			controller.loginState.setMode(1);

			openFragment(accountFragment);
		}

	}

	private void bindViews() {
		backButton = findViewOrNull(ResUtils.getIdId(activity, "back"));
		closeButton = findViewOrNull(ResUtils.getIdId(activity, "close"));

		WebView webView = null;

		String url = null;

		titleText = findViewOrNull(ResUtils.getIdId(activity, "txt_agreement_name"));
		
		// Only the back control navigates on this screen, so close is hidden.
		closeButton.setVisibility(View.GONE);

		progressBar = findViewOrNull(ResUtils.getIdId(activity, "pb"));
		// WebChromeClient reports progress from 0 to 100, so this max lets the bar fill exactly
		// and lets the check below hide it once loading reaches 100.
		progressBar.setMax(100);

		webView = findViewOrNull(ResUtils.getIdId(activity, "webView1"));

		// Type 4 shows the credit authorization page from creditUrl. Every other type shows the
		// user agreement, chosen by whether controller.serverType is "1".
		if (pageType == 4) {
			titleText.setText("示例游戏征信授权书");
			url = creditUrl;
		} else {

			if (controller.serverType.equals("1")) {
				url = "http://tf.sdk-portal.example/subpage/notice/Agreement_tjy2.html";
			} else {
				url = "http://tf.sdk-portal.example/subpage/notice/Agreement_tjy.html";
			}

		}

		webView.loadUrl(url);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Loading the link here and returning true keeps navigation inside this WebView instead of
		// handing the URL to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				webview.loadUrl(url);
				return true;
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateByType();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		view = inflater.inflate(
				ResUtils.getLayoutId(activity, "agreement_text"),
				container, false);
		return view;
	}

	/**
	 * Values below 100 set pageType. bindViews reads it for the title and URL, so it must arrive
	 * before onActivityCreated runs. Later values only change where Back goes.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what < 100) {
			pageType = msg.what;
		}
		return super.handleMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateByType();
		}
		// Returns false even after navigating, so the key is reported as not consumed.
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView has inflated the layout; bindViews looks views up through the
		// activity, not through the inflated view.
		bindViews();

	}

}
