/*
 * Entry point that sends one payment order and hands the reply to the payment activities. init
 * stores the host activity and app id and installs a crash reporter once. pay builds an
 * OrderRequest, encrypts it and posts it to orderUrl. The network callbacks then open
 * DLwebViewActivity with a cashier URL or NoViewActivity with the parsed reply, and report network
 * failures straight to the listener. All state is static, so a second pay call overwrites the
 * order id, start time and listener of the first.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import crypto.rsa.RsaCipher;
import callback.pay.PayResultListener;
import pay.codec.DataCodec;
import pay.sdk.core.common.AppUtils;
import util.json.JsonUtils;
import pay.net.PayNetworkHandler;
import pay.net.CrashReporter;
import pay.net.PayState;
import pay.sdk.core.base.PayCodes;
import pay.sdk.core.order.OrderRequest;
import pay.sdk.core.order.OrderResponse;
import pay.util.DeviceUtils;

import java.net.URLEncoder;

public class PayManager {
	/**
	 * Used for dialogs, intents and device info, so init must run before pay.
	 */
	private static Activity activity = null;
	private static OrderRequest payRequest;
	private static PayManager instance = null;
	public static String sdkVersion = "android_v2_0_1";
	protected ProgressDialog progressDialog;
	private static String appId = "";
	private static String orderId;
	private static String extra;
	private static String startTime;
	/**
	 * True at the start of each pay and set false once the order reply opens NoViewActivity.
	 */
	private static boolean resultAvailable = true;
	public static String resultStatus;
	public static String payChannel;
	public static String requestTime;
	/** 下单地址与加密订单用的服务器公钥（设置项） */
	public static String orderUrl = "http://trans.payment.example/sdk/api/v1.0/cli/order/1";
	/**
	 * This key text is passed as is to RsaCipher.encryptByPublicKey when an order is submitted.
	 */
	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0dYM3DXkVg9q+WcNjBPWaUwKoeRMrwdE4p4F6fiztv/Ys6F5AxGCbFW5UfbtbQavMp9Rrg3+8mJ5/Lp8sjf471NFe6EvbCcVwJ63Q6fA4xVyCAE7mQdfAlpCk9WKN7Qa/HqwO/OM6JDyOyycnjnNi3f3K2tK/JbWd/SHYOSMEDQIDAQAB";

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The instance is created once and reused, while each call replaces appId and activity.
	 * PayState.registered makes sure the crash handler is installed only on the first call.
	 */
	public static PayManager init(Activity act, String appid) {
		if (instance == null) {
			instance = new PayManager();
		}
		appId = appid;
		activity = act;
		AppUtils.attachActivity(act);
		if (!PayState.registered) {
			PayState.registered = true;
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(act.getApplicationContext()));
		}
		return instance;
	}

	public static String getOrderId() {
		return orderId;
	}

	public static String getResultStatus() {
		return resultStatus;
	}

	public static String getStartTime() {
		return startTime;
	}

	public static String getPayChannel() {
		return payChannel;
	}

	public static String getRequestTime() {
		return requestTime;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static boolean isResultAvailable() {
		return resultAvailable;
	}

	/**
	 * 获取app id
	 */
	public static String getAppId() {
		return appId;
	}

	/**
	 * The request is turned into JSON, URL-encoded, converted to UTF-8 bytes, RSA-encrypted and
	 * then encoded as text by DataCodec. The one-argument URLEncoder.encode uses the platform
	 * default charset. Any failure leaves an empty string, and the request is still sent.
	 */
	private void submitOrder(OrderRequest orderRequest) {
		String requestBody = "";
		String encryStr = "";
		try {
			requestBody = JsonUtils.toJson(orderRequest).toString();
			encryStr = URLEncoder.encode(requestBody);
			byte[] encryInfo = encryStr.getBytes("utf-8");
			encryInfo = RsaCipher.encryptByPublicKey(encryInfo, publicKey);
			encryStr = DataCodec.encode(encryInfo);
		} catch (Exception e) {
			e.printStackTrace();
			encryStr = "";
		}
		responseHandler.request(activity, orderUrl,
				encryStr, false, progressDialog);
	}

	private PayNetworkHandler responseHandler = new PayNetworkHandler() {

		public void onError(Message msg) {
			super.onError(msg);
			dismissProgress();
			PayState.listener.onPayResult(PayCodes.FAIL_CODE, "网络访问错误");
		}

		public void onFail(Message msg) {
			super.onFail(msg);
			dismissProgress();
			PayState.listener.onPayResult(PayCodes.FAIL_CODE, "请求失败");
		}

		public void onStart(Message msg) {
			super.onStart(msg);
		}

		// The cashier URL that PayNetworkHandler kept is passed to DLwebViewActivity under
		// "cashUrl".
		public void onSuccess(Message msg) {
			super.onSuccess(msg);
			dismissProgress();
			// 将响应的url直接调用DLwebViewActivity显示
			Intent intent = new Intent(activity, DLwebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cashUrl", PayNetworkHandler.getCashUrl());
			intent.putExtra("bundle", bundle);
			activity.startActivity(intent);
		}

		// msg.obj holds the JSON reply, and its six fields fill the bundle that
		// NoViewActivity.onCreate reads.
		public void onCompleted(Message msg) {
			super.onCompleted(msg);
			dismissProgress();
			OrderResponse response = (OrderResponse) JsonUtils.fromJson(new OrderResponse(),
					msg.obj.toString());
			resultAvailable = false;
			// 跳转到界面
			Intent intent = new Intent(activity, NoViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("payChannelId", response.getPayChannelId());
			bundle.putString("extra", response.getExtra());
			bundle.putString("orderNo", response.getOrderNo());
			bundle.putString("channelId", response.getChannelId());
			bundle.putString("resultType", response.getResultType());
			bundle.putString("appId", response.getAppId());
			intent.putExtra("bundle", bundle);
			activity.startActivity(intent);
		}
	};

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(activity, "", "正在启动支付...",
					true, false);
		} else {
			progressDialog.show();
		}
	}

	private void startPay(String tradeType, String body, String channelId,
			int payType, String subject, String orderNo, String amount,
			String returnUrl, String notifyUrl, String payerIp, String json,
			PayResultListener listener) {
		try {
			// These are set before the request so that NoViewActivity can parse startTime and log
			// against orderId.
			startTime = System.currentTimeMillis() + "";
			orderId = orderNo;
			resultAvailable = true;
			payRequest = new OrderRequest();
			payRequest.setPayType(payType);
			payRequest.setAppId(appId);
			payRequest.setSubject(subject);
			payRequest.setBody(body);
			payRequest.setOrderId(orderId);
			payRequest.setAmount(amount);
			payRequest.setChannelId(channelId);
			payRequest.setReturnUrl(returnUrl);
			payRequest.setNotifyUrl(notifyUrl);
			payRequest.setPayerIp(payerIp);
			payRequest.setExtra(extra);
			// extra is cleared once copied, so it goes with only one order.
			extra = null;
			payRequest.setSdkVersion(sdkVersion);
			payRequest.setClientInfo(AppUtils.getDeviceIp(activity) + "|"
					+ DeviceUtils.getDeviceId(activity));
			payRequest.setTradeType(tradeType);
			showProgress();
			// The listener is stored globally for the network callbacks and the activities;
			// without one nothing can be reported, so the order is dropped.
			PayState.listener = listener;
			if (payRequest == null || PayState.listener == null) {
				if (PayState.listener != null) {
					PayState.listener.onPayResult(PayCodes.FAIL_CODE, "参数不完整");
				}
				dismissProgress();
				return;
			}
			// 发送请求
			submitOrder(payRequest);
		} catch (Throwable e) {
			e.printStackTrace();
			dismissProgress();
			if (listener != null) {
				listener.onPayResult(PayCodes.FAIL_CODE, "参数不完整");
			}
		}
	}

	public void pay(String tradeType, String body, String channelId,
			int payType, String subject, String orderNo, String amount,
			String returnUrl, String notifyUrl, String payerIp, String extra,
			String json, PayResultListener listener) {
		// Writes the static extra that startPay attaches and then clears; requestTime marks when
		// this call was made.
		this.extra = extra;
		requestTime = System.currentTimeMillis() + "";
		startPay(tradeType, body, channelId, payType, subject, orderNo, amount,
				returnUrl, notifyUrl, payerIp, json, listener);
	}
}
