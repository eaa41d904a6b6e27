/*
 * Hosts a cashier web page in a WebView and turns what happens there into a payment result for the
 * host app. onCreate reads the cash URL from the intent, exposes a "dopay" JavaScript bridge
 * through which the page reports results or asks for a payment channel, and sends URLs the WebView
 * should not load to other apps. Most terminal paths stamp lastResultTime, record
 * PayManager.resultStatus, notify PayState.listener, call AppUtils.clearSession and then finish.
 * launchTime and lastResultTime are static, so every instance shares them and they remain readable
 * after the activity is gone.
 */
package com.aldalin.dlpaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callback.pay.AlipayBaiduHandler;
import pay.sdk.core.base.PayCodes;
import pay.net.PayState;
import pay.sdk.core.common.AppUtils;

@SuppressLint({ "SetJavaScriptEnabled" })
public class DLwebViewActivity extends Activity
{

	private WebView webView;// 声明Activity成员变量WebView
	protected ProgressDialog progressDialog;
	// The page passes one of these keys as payKey to startPayWay: alipayKey selects Alipay,
	// wechatKey WeChat and qqKey QQ.
	private String alipayKey = "alipay";
	private String wechatKey = "wechat";
	private String qqKey = "4000000001";
	private static String launchTime;
	// Holds System.currentTimeMillis() as a decimal string, for example "1700000000000". It is
	// rewritten whenever a result is reported.
	public static String lastResultTime;

	// Builds an AlipayBaiduHandler whose onResult handles a cancel by running the page's
	// cancelPay() script and leaving the activity open. Every other status is reported as fail,
	// success or unknown, and the activity then closes.
	public DLwebViewActivity()
	{
		new AlipayBaiduHandler()
		{

			@Override
			protected void onResult(String status, String msg)
			{
				lastResultTime = System.currentTimeMillis() + "";
				if (TextUtils.equals(PayCodes.CANCEL_CODE, status))
				{
					webView.loadUrl("javascript:cancelPay()");
				}
				else
				{
					if (status.equals(PayCodes.FAIL_CODE))
					{
						PayManager.resultStatus = PayCodes.FAIL_CODE;
						PayState.listener.onPayResult(
								status,
								PayCodes.FAIL_MSG);
					}
					else if (status.equals(PayCodes.SUCCESS_CODE))
					{
						PayManager.resultStatus = PayCodes.SUCCESS_CODE;
						PayState.listener.onPayResult(
								status,
								PayCodes.SUCCESS_MSG);
					}
					else
					{
						PayManager.resultStatus = PayCodes.UNKNOWN_CODE;
						PayState.listener.onPayResult(
								status,
								PayCodes.UNKNOWN_MSG);
					}
					AppUtils.clearSession();
					DLwebViewActivity.this.finish();
				}
			}
		};
	}

	public static String getLastResultTime()
	{
		return lastResultTime;
	}

	public static String getLaunchTime()
	{
		return launchTime;
	}

	// onCreate overwrites launchTime with the current time, so a value set before launch lasts
	// only until the activity is created.
	public static void setLaunchTime(String launchTime)
	{
		DLwebViewActivity.launchTime = launchTime;
	}

	// Nulling the field makes the next showProgress build a new dialog, and a second call does
	// nothing.
	public void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// The dialog is indeterminate and cannot be cancelled. It closes only through dismissProgress,
	// which onPageFinished and onDestroy call.
	public void showProgress()
	{
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(DLwebViewActivity.this,
					"", "正在加载...", true, false);
		else
			progressDialog.show();
	}

	// Builds a fresh alert on each call, and it can only be closed with its single button. It must
	// run on the UI thread, so the bridge wraps its call in runOnUiThread.
	public void showAlert(String title, String message,
			String buttonText)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DLwebViewActivity.this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonText,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which)
					{
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	// Request code 20 comes from the startActivityForResult fallback in shouldOverrideUrlLoading,
	// and for it the page's payResult() script is asked to check the outcome. For any other
	// request, the "pay_result" extra is matched case-insensitively against success, fail and
	// cancel. Missing data counts as a failure.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20)
		{
			webView.loadUrl("javascript:payResult()");
		}
		else
		{
			if (data == null)
			{
				lastResultTime = System.currentTimeMillis() + "";
				PayManager.resultStatus = PayCodes.FAIL_CODE;
				PayState.listener.onPayResult(
						PayCodes.FAIL_CODE,
						PayCodes.FAIL_MSG);
				AppUtils.clearSession();
				finish();
				return;
			}
			String msg = data.getExtras().getString("pay_result");
			if (msg.equalsIgnoreCase("success"))
			{
				lastResultTime = System.currentTimeMillis() + "";
				PayManager.resultStatus = PayCodes.SUCCESS_CODE;
				PayState.listener.onPayResult(
						PayCodes.SUCCESS_CODE,
						PayCodes.SUCCESS_MSG);
			}
			else if (msg.equalsIgnoreCase("fail"))
			{
				lastResultTime = System.currentTimeMillis() + "";
				PayManager.resultStatus = PayCodes.FAIL_CODE;
				PayState.listener.onPayResult(
						PayCodes.FAIL_CODE,
						PayCodes.FAIL_MSG);
			}
			else if (msg.equalsIgnoreCase("cancel"))
			{
				lastResultTime = System.currentTimeMillis() + "";
				PayManager.resultStatus = PayCodes.CANCEL_CODE;
				PayState.listener.onPayResult(
						PayCodes.CANCEL_CODE,
						PayCodes.CANCEL_MSG);
			}
			else
			{
				// An unrecognised value reports nothing, leaves the session as it is and keeps the
				// activity open.
				return;
			}
			AppUtils.clearSession();
			finish();
		}
	}

	// Runs on the thread that builds the activity, so URLs posted from bridge threads are loaded
	// on it. It reads only msg.obj and loads it as a URL.
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			webView.loadUrl(msg.obj.toString());
		};
	};

	// The base URL. onCreate appends "/0" before loading it.
	private String cashUrl;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		launchTime = System.currentTimeMillis() + "";
		Intent intent = getIntent();
		// The intent must carry a Bundle extra named "bundle" that holds "cashUrl".
		cashUrl = intent.getBundleExtra("bundle").getString(
				"cashUrl");
		webView = new WebView(this);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);// 自适应屏幕尺寸
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许使用Javascript开启新窗口,下面添加客户端实现类
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);// 设置是否开启DOM存储API权限，默认false，未开启，设置为true，WebView能够使用DOM storage API
		// The page sees this object as window.dopay. Its methods run on a WebView bridge thread
		// rather than the UI thread, which is why they go through messageHandler or runOnUiThread
		// to touch views.
		webView.addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void callback(String returnCode, String msg)
			{
				// 解析 h5 调原生 回调
				lastResultTime = System.currentTimeMillis() + "";
				// Code "0" does nothing and "3" shows msg in an alert. Code "2" reports success
				// and "4" reports failure, while any other code, null included, reports an unknown
				// result. Every code except "0" and "3" closes the activity, but all codes stamp
				// lastResultTime first.
				if (TextUtils.equals("0", returnCode))
				{
					// 不做任何处理
				}
				else if (TextUtils.equals("3", returnCode))
				{
					// 错误信息弹窗
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showAlert("", msg, "确定");
						}
					});
				}
				else if (TextUtils.equals("2", returnCode))
				{
					// 支付成功
					PayManager.resultStatus = PayCodes.SUCCESS_CODE;
					PayState.listener
							.onPayResult(
									PayCodes.SUCCESS_CODE,
									PayCodes.SUCCESS_MSG);
					AppUtils.clearSession();
					finish();
				}
				else if (TextUtils.equals("4", returnCode))
				{
					// 支付失败
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener
							.onPayResult(
									PayCodes.FAIL_CODE,
									PayCodes.FAIL_MSG);
					AppUtils.clearSession();
					finish();
				}
				else
				{
					PayManager.resultStatus = PayCodes.UNKNOWN_CODE;
					PayState.listener
							.onPayResult(
									PayCodes.UNKNOWN_CODE,
									PayCodes.UNKNOWN_MSG);
					AppUtils.clearSession();
					finish();
				}
			}

			// The page closing itself is reported as a cancellation.
			@JavascriptInterface
			public void acfinish()
			{
				// 解析 h5调原生处理完后关闭页面
				lastResultTime = System.currentTimeMillis() + "";
				PayManager.resultStatus = PayCodes.CANCEL_CODE;
				PayState.listener
						.onPayResult(
								PayCodes.CANCEL_CODE,
								PayCodes.CANCEL_MSG);
				AppUtils.clearSession();
				finish();
			}

			// Only the WeChat and QQ keys act, and any other key just updates requestTime. For
			// WeChat, a missing app reports failure and closes the activity. Otherwise parameter
			// is posted to messageHandler and loaded in the WebView.
			@JavascriptInterface
			public void startPayWay(String payKey, String parameter)
			{
				PayManager.requestTime = System.currentTimeMillis() + "";
				if (TextUtils.equals(payKey, wechatKey)
						|| TextUtils.equals(payKey, qqKey))
				{
					// 判断是微信还是QQ
					if (TextUtils.equals(payKey, wechatKey))
					{
						// 微信
						PayManager.payChannel = "wechat";
						// 判断是否安装对应于支付的app
						if (!AppUtils.isWeixinInstalled(DLwebViewActivity.this))
						{
							// 未安装
							lastResultTime = System.currentTimeMillis() + "";
							PayState.listener
									.onPayResult(
											PayCodes.FAIL_CODE, "未发现有效应用");
							PayManager.resultStatus = PayCodes.FAIL_CODE;
							AppUtils.clearSession();
							finish();
							return;
						}
					}
					else if (TextUtils.equals(payKey, qqKey))
					{
						// qq
						PayManager.payChannel = "qq";
					}
					Message msg = new Message();
					msg.obj = parameter;
					messageHandler.sendMessage(msg);
				}
			}

			// Only the Alipay key acts. what goes through Integer.parseInt, so a non-numeric value
			// throws before any message is sent.
			@JavascriptInterface
			public void startPayWay(String payKey, String parameter, String what)
			{
				PayManager.requestTime = System.currentTimeMillis() + "";
				if (TextUtils.equals(payKey, alipayKey))
				{
					PayManager.payChannel = "alipay";
					Message msg = new Message();
					msg.obj = parameter;
					msg.what = Integer.parseInt(what);
					messageHandler.sendMessage(msg);
				}
			}

			// Only the WeChat platform acts, and the install check runs first. After it, only
			// wechatType "0" loads parameter, and other values do nothing.
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void startPayWay(String plat, String parameter, String wxSessionType,
					String wechatType)
			{
				if (TextUtils.equals(plat, wechatKey))
				{
					// 判断是否安装对应于支付的app
					if (!AppUtils.isWeixinInstalled(DLwebViewActivity.this))
					{
						// 未安装
						lastResultTime = System.currentTimeMillis() + "";
						PayState.listener
								.onPayResult(
										PayCodes.FAIL_CODE, "未发现有效应用");
						PayManager.resultStatus = PayCodes.FAIL_CODE;
						AppUtils.clearSession();
						finish();
						return;
					}
					// 微信
					PayManager.requestTime = System.currentTimeMillis() + "";
					if (wechatType.equals("0"))
					{
						PayManager.payChannel = "wechat";
						Message msg = new Message();
						msg.obj = parameter;
						messageHandler.sendMessage(msg);
					}
				}
			}
		}, "dopay");

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url != null && !url.equals("") && !url.startsWith("weixin")
						&& (url.startsWith("http") || !url.contains("alipay") && !url.contains("qq")))
				{
					return super.shouldOverrideUrlLoading(
							webView, url);
				}

				// 跳转到第三方应用
				try
				{
					// Alipay and QQ URLs are opened without waiting for a result. Any other
					// external URL, such as weixin, is opened for request 20 so that
					// onActivityResult asks the page for the result.
					if (url.contains("alipay"))
					{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}

					if (url.contains("qq"))
					{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					startActivityForResult(intent, 20);
				}
				catch (Throwable e)
				{
					// A failed launch is reported and clears the session, but the activity stays
					// open. The method still returns true, so the WebView does not load the URL.
					lastResultTime = System.currentTimeMillis() + "";
					PayManager.resultStatus = PayCodes.FAIL_CODE;
					PayState.listener
							.onPayResult(
									PayCodes.FAIL_CODE, "应用异常");
					AppUtils.clearSession();
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error)
			{
				// 证书校验失败时不继续加载
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				dismissProgress();

			}
		});

		webView.setWebChromeClient(new WebChromeClient()
		{
			// 屏蔽页面的alert弹窗
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				// Confirming at once and returning true means no dialog is shown and the page's
				// alert() returns straight away.
				result.confirm();
				return true;

			}
		});

		// 显示web页面
		webView.loadUrl(cashUrl + "/0");
		setContentView(webView);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes a dialog that is still showing, so that it does not outlive the activity's
		// window.
		dismissProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{// 点击返回键时激发
		// 判断按键是不是返回键 并且 webview能否返回
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// Back walks the WebView's history first. On the first page it is reported as a
			// cancellation and closes the activity, and in both cases the key is consumed.
			if (webView.canGoBack())
			{
				webView.goBack();// 跳转到上一个页面
			}
			else
			{
				lastResultTime = System.currentTimeMillis() + "";
				PayManager.resultStatus = PayCodes.CANCEL_CODE;
				PayState.listener
						.onPayResult(
								PayCodes.CANCEL_CODE,
								PayCodes.CANCEL_MSG);
				AppUtils.clearSession();
				finish();
			}
			return true;// 返回false代表程序继续执行；返回true代表结束。
		}
		return super.onKeyDown(keyCode, event);
	}
}
