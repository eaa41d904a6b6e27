/*
 * Turns the order reply that PayManager receives into a launch of an outside payment app or a web
 * page, then reports one final result. onCreate reads the "bundle" extra and, for a matching
 * channel, posts the extra payload to payHandler. payHandler's onResult then opens a weixin or
 * alipay link, loads an http page, or maps a numeric code to a result. Results arrive through
 * onActivityResult, the JavaScript "dopay" bridge, the back key or a query to resultUrl. Each of
 * these paths stamps lastResultTime, sets resultStatus, calls PayState.listener, clears the
 * session and finishes. orderNo and awaitingReturn are static, so all instances share them.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pay.sdk.core.base.PayCodes;
import callback.pay.AlipayBaiduHandler;
import callback.pay.WeixinHandler;
import pay.sdk.core.common.AppUtils;
import pay.net.PayState;

public class NoViewActivity extends Activity {

	private WebView webView;
	private String payChannelId;
	private String extra;
	/**
	 * Set in onCreate and sent to resultUrl by the background status queries.
	 */
	private static String orderNo;
	/**
	 * Set true when payHandler loads an http page or opens an alipay link; onActivityResult reads
	 * it to choose a server query over reading the returned intent.
	 */
	private static boolean awaitingReturn;// 用于判断跳回的时候是否要去请求服务器状态值
	private String resultType;
	/**
	 * A single dialog is reused; it is nulled on dismiss, so the next showProgress builds a new
	 * one.
	 */
	protected ProgressDialog progressDialog = null;
	/**
	 * Set in onCreate and logged against PayManager.getStartTime() to time the order round trip.
	 */
	long startTime = 0L;
	/** 支付结果查询地址（设置项） */
	public static String resultUrl = "http://trans.payment.example/sdk/v1.0/payResult_sdk";

	/**
	 * A second call finds the field null and does nothing, so pause, destroy and page callbacks
	 * can all call it.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dialog is indeterminate and not cancelable (true, false), so the user cannot close it
	 * alone.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...",
					true, false);
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Every startActivityForResult in this class uses request code 11. For that code the intent is
	 * never read: the status is queried from resultUrl on a background thread, and the reply goes
	 * to payHandler.onResult as if it were a code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 11) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = AppUtils.postRequest(resultUrl, orderNo);
					payHandler.sendMessage(msg);
				}
			}).start();
		} else {
			// The flag is cleared first so only one query runs per return, then the calling thread
			// sleeps 1500 ms before the query starts.
			if (awaitingReturn) {
				awaitingReturn = false;
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = AppUtils.postRequest(resultUrl, orderNo);
						payHandler.sendMessage(msg);
					}
				}).start();
			} else {
				// With no returned data there is nothing to read, so the payment counts as failed.
				if (intent == null) {
					DLwebViewActivity.lastResultTime = System
							.currentTimeMillis() + "";
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, PayCodes.FAIL_MSG);
					AppUtils.clearSession();
					finish();
					return;
				}
				// Matching ignores case, so "SUCCESS" and "Cancel" both match. Any other value
				// returns without finishing, which leaves the activity open and reports nothing.
				String result = intent.getExtras().getString("pay_result");
				if (result.equalsIgnoreCase("success")) {
					DLwebViewActivity.lastResultTime = System
							.currentTimeMillis() + "";
					PayManager.resultStatus = PayCodes.SUCCESS_CODE;
					PayState.listener.onPayResult(PayCodes.SUCCESS_CODE, PayCodes.SUCCESS_MSG);
				} else if (result.equalsIgnoreCase("fail")) {
					DLwebViewActivity.lastResultTime = System
							.currentTimeMillis() + "";
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, PayCodes.FAIL_MSG);
				} else if (result.equalsIgnoreCase("cancel")) {
					DLwebViewActivity.lastResultTime = System
							.currentTimeMillis() + "";
					PayManager.resultStatus = PayCodes.CANCEL_CODE;
					PayState.listener.onPayResult(PayCodes.CANCEL_CODE, PayCodes.CANCEL_MSG);
				} else {
					return;
				}
				AppUtils.clearSession();
				finish();
			}
		}
	}

	/**
	 * All values come from the "bundle" extra that PayManager.onCompleted fills. The bundle,
	 * payChannelId and, for wechat and alipay, resultType must be present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payChannelId = getIntent().getBundleExtra("bundle").getString(
				"payChannelId");
		extra = getIntent().getBundleExtra("bundle").getString("extra");
		orderNo = getIntent().getBundleExtra("bundle").getString("orderNo");
		// channelId and appId are read, but their values are not kept.
		getIntent().getBundleExtra("bundle").getString("channelId");
		getIntent().getBundleExtra("bundle").getString("appId");
		startTime = System.currentTimeMillis();
		AppUtils.logDebug("订单号为" + PayManager.getOrderId() + "获取到服务器返回值时间：" + startTime);
		// startTime is the millisecond string set in PayManager.startPay, so pay must have run
		// first. For example, 1000 there and 1800 here logs 800ms.
		AppUtils.logDebug("订单号为" + PayManager.getOrderId() + "起调支付到响应时间差："
				+ (startTime - Long.parseLong(PayManager.getStartTime())) + "ms");
		resultType = getIntent().getBundleExtra("bundle").getString(
				"resultType");
		webView = new WebView(this);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setUseWideViewPort(true);// 加载内容适配屏幕
		set.setSupportZoom(true);// 是否支持缩放
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		set.setDomStorageEnabled(true);

		// 显示等待界面
		showProgress();

		// One message is shared by the branches below, and each branch sends it at most once.
		Message msg = new Message();
		// For wechat and alipay, the payload reaches payHandler only when resultType is "0".
		// Otherwise nothing is sent, and the activity waits on the page bridge or the back key.
		if (payChannelId.equals("wechat")) {// 微信支付
			// 判断是否安装微信
			if (!AppUtils.isWeixinInstalled(this)) {
				DLwebViewActivity.lastResultTime = System.currentTimeMillis()
						+ "";
				PayState.listener.onPayResult(PayCodes.FAIL_CODE, "未发现有效应用");
				PayManager.resultStatus = PayCodes.FAIL_CODE;
				AppUtils.clearSession();
				finish();
				return;
			}

			if(resultType.equals("0")){
				PayManager.payChannel = "wechat";
				msg.obj = extra;
				payHandler.sendMessage(msg);
			}
		} else if (payChannelId.equals("alipay")) {// 支付宝支付
			if(resultType.equals("0")){
				PayManager.payChannel = "alipay";
				msg.obj = extra;
				payHandler.sendMessage(msg);
			}
		} else if (payChannelId.equals("5000000001")
				|| payChannelId.equals("4000000001")) {// 银行支付、QQ支付
			String payChannel = "";
			if (payChannelId.equals("5000000001")) {
				payChannel = "bank";
				PayManager.payChannel = payChannel;
			} else if (payChannelId.equals("4000000001")) {
				payChannel = "qq";
				PayManager.payChannel = payChannel;
			}
			msg.obj = extra;
			payHandler.sendMessage(msg);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts are confirmed at once without showing a dialog, so page scripts never
				// block on them.
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page load shows the dialog on start and hides it on finish.
				showProgress();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Pages with certificate errors are not loaded.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Because && binds tighter than ||, this catches null or empty URLs, weixin links,
				// and non-http links that contain alipay or qq. For example, a link starting with
				// "alipays" is opened outside with code 11, while an https URL containing alipay
				// stays in the WebView.
				if (url == null || url.equals("") || url.startsWith("weixin")
						|| !url.startsWith("http") && (url.contains("alipay") || url.contains("qq"))) {
					try {
						if (url.contains("alipay")) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(url);   
							intent.setData(content_url);  
							NoViewActivity.this.startActivityForResult(intent, 11);
							return true;
						}
						// QQ is opened without a request code, so no result for it comes back
						// through onActivityResult.
						if (url.contains("qq")) {//拉起qq
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(url);   
							intent.setData(content_url);  
							NoViewActivity.this.startActivity(intent);
							return true;
						}
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(url);   
						intent.setData(content_url);  
						NoViewActivity.this.startActivityForResult(intent, 11);
					} catch (Throwable e) {
						DLwebViewActivity.lastResultTime = System
								.currentTimeMillis() + "";
						PayManager.resultStatus = PayCodes.FAIL_CODE;
						PayState.listener.onPayResult(PayCodes.FAIL_CODE, "应用异常");
						AppUtils.clearSession();
					}
					return true;
				} else {
					return (super.shouldOverrideUrlLoading(webView, url));
				}
			}
		});
		// Page scripts reach this object as "dopay". Android runs its methods on a WebView thread
		// rather than the UI thread.
		final Object dop = new Object() {
			@JavascriptInterface
			public void callback(String code, String bitmapStr) {
				// 支付回调
				DLwebViewActivity.lastResultTime = System.currentTimeMillis()
						+ "";
				// lastResultTime is already stamped even for "0" and "3", which return without
				// reporting or finishing. "2" means success, "4" means failure and anything else
				// means unknown.
				if (TextUtils.equals("0", code) || TextUtils.equals("3", code)) {
					return;
				} else if (TextUtils.equals("2", code)) {
					PayManager.resultStatus = PayCodes.SUCCESS_CODE;
					PayState.listener.onPayResult(PayCodes.SUCCESS_CODE, PayCodes.SUCCESS_MSG);
				} else if (TextUtils.equals("4", code)) {
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, PayCodes.FAIL_MSG);
				} else {
					PayManager.resultStatus = PayCodes.UNKNOWN_CODE;
					PayState.listener.onPayResult(PayCodes.UNKNOWN_CODE, PayCodes.UNKNOWN_MSG);
				}
				AppUtils.clearSession();
				finish();
			}
		};

		// 将对象dop 注入到js，进而访问原生代码
		webView.addJavascriptInterface(dop, "dopay");
		setContentView(webView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so no window is left open after the activity is gone.
		dismissProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports cancel and finishes, whatever stage the payment is at.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissProgress();
			DLwebViewActivity.lastResultTime = System.currentTimeMillis() + "";
			PayManager.resultStatus = PayCodes.CANCEL_CODE;
			PayState.listener.onPayResult(PayCodes.CANCEL_CODE, PayCodes.CANCEL_MSG);
			AppUtils.clearSession();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	/**
	 * Receives the payload from onCreate and the resultUrl query replies, and the code's prefix
	 * picks the action. Branches that return keep the activity open for a later result, while all
	 * others fall through to clearSession and finish.
	 */
	private WeixinHandler payHandler = new WeixinHandler() {
		@Override
		protected void onResult(String code, String text) {
			if (code.startsWith("weixin")) {
				//判断是否安装微信
				if(AppUtils.isWeixinInstalled(NoViewActivity.this)){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url = Uri.parse(code);   
					intent.setData(content_url);  
					NoViewActivity.this.startActivityForResult(intent, 11);
					return;
				}else{
					DLwebViewActivity.lastResultTime = System
							.currentTimeMillis() + "";
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, "未发现有效应用");
					PayManager.resultStatus = PayCodes.FAIL_CODE;
				}
			} else if (code.startsWith("http")) {
				awaitingReturn = true;
				webView.loadUrl(code);
				return;
			} else if (code.startsWith("alipay")) {
				awaitingReturn = true;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(code);   
				intent.setData(content_url);  
				try {
					NoViewActivity.this.startActivityForResult(intent, 11);
					return;
				} catch (ActivityNotFoundException e) {
					DLwebViewActivity.lastResultTime = System
							.currentTimeMillis() + "";
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, "未发现有效应用");
					PayManager.resultStatus = PayCodes.FAIL_CODE;
				}
			} else {
				// The remaining codes are numbers: 0 and 1 mean unknown, 2 success, 3 failure, 4
				// cancel, and anything else failure. resultStatus is set before the listener call
				// so the listener can read getResultStatus().
				switch (Integer.parseInt(code)) {
				case 0:
					PayManager.resultStatus = PayCodes.UNKNOWN_CODE;
					PayState.listener.onPayResult(PayCodes.UNKNOWN_CODE, PayCodes.UNKNOWN_MSG);
					break;
				case 1:
					PayManager.resultStatus = PayCodes.UNKNOWN_CODE;
					PayState.listener.onPayResult(PayCodes.UNKNOWN_CODE, PayCodes.UNKNOWN_MSG);
					break;
				case 2:
					PayManager.resultStatus = PayCodes.SUCCESS_CODE;
					PayState.listener.onPayResult(PayCodes.SUCCESS_CODE, PayCodes.SUCCESS_MSG);
					break;
				case 3:
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, PayCodes.FAIL_MSG);
					break;
				case 4:
					PayManager.resultStatus = PayCodes.CANCEL_CODE;
					PayState.listener.onPayResult(PayCodes.CANCEL_CODE, PayCodes.CANCEL_MSG);
					break;
				default:
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, PayCodes.FAIL_MSG);
					break;
				}
				DLwebViewActivity.lastResultTime = System.currentTimeMillis()
						+ "";
			}
			AppUtils.clearSession();
			finish();
		}
	};

	/**
	 * Unlike payHandler, this mapping passes the received code itself to the listener and chooses
	 * only the message. CANCEL_CODE is tested first, and unmatched codes count as unknown.
	 */
	public NoViewActivity() {
		new AlipayBaiduHandler() {
			@Override
			protected void onResult(String code, String text) {
				DLwebViewActivity.lastResultTime = System.currentTimeMillis() + "";
				if (TextUtils.equals(PayCodes.CANCEL_CODE, code)) {
					PayManager.resultStatus = PayCodes.CANCEL_CODE;
					PayState.listener.onPayResult(code, PayCodes.CANCEL_MSG);
				} else if (code.equals(PayCodes.FAIL_CODE)) {
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener.onPayResult(code, PayCodes.FAIL_MSG);
				} else if (code.equals(PayCodes.SUCCESS_CODE)) {
					PayManager.resultStatus = PayCodes.SUCCESS_CODE;
					PayState.listener.onPayResult(code, PayCodes.SUCCESS_MSG);
				} else {
					PayManager.resultStatus = PayCodes.UNKNOWN_CODE;
					PayState.listener.onPayResult(code, PayCodes.UNKNOWN_MSG);
				}
				AppUtils.clearSession();
				finish();
			}
		};
	}
}
