/*
 * Singleton that carries one payment from the worker thread to a payment channel. pay stores the
 * context, callback and loading flag, builds a PayInfo from the caller's map and dispatches by pay
 * code. One branch opens ThirdActivity, which fetches the stored callback through prepare; the
 * other hands off to AlipayManager. Loading-dialog changes are posted as numbered messages to the
 * handler. State is shared across calls, so a second pay overwrites the first call's callback and
 * PayInfo.
 */
package com.lanvorio.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanvorio.sdk.PaySdk;
import com.lanvorio.sdk.PayCallback;
import com.lanvorio.sdk.ThirdActivity;
import com.lanvorio.sdk.alipay.AlipayManager;
import com.lanvorio.sdk.channel.AutoDismissDialog;
import com.lanvorio.sdk.channel.CashierDialog;
import com.lanvorio.sdk.device.PackageUtil;
import com.lanvorio.sdk.log.LogUtil;
import com.lanvorio.sdk.payment.PayInfo;
import com.lanvorio.sdk.payment.state.PayStateListener;
import com.lanvorio.sdk.thirdpay.ThirdPayListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayManager {
	private static PayManager instance;
	/** 下单地址 */
	public static String orderUrl = "http://api.example:8000/sp/disanfangSDKJieKou.e";

	 AutoDismissDialog loadingDialog;
	 CashierDialog cashierDialog;
	Context context;
	 PayInfo payInfo;
	 PayCallback callback;
	 Handler handler = new PayHandler(this);
	 PayStateListener stateListener = new PayStateForwarder(this);
	private boolean showLoading = false;

	static {
		LogUtil.getLogger(PayManager.class.getSimpleName());
	}

	private PayManager() {
	}

	public static PayManager getInstance() {
		// Locks on PaySdk.class, the same monitor PaySdk uses, so the two singletons never
		// initialise concurrently.
		synchronized (PaySdk.class) {
			if (instance == null) {
				instance = new PayManager();
			}
		}
		return instance;
	}

	public void hideLoading() {
		this.handler.sendEmptyMessage(4);
	}

	public void pay(Context context, Map map, PayCallback payCallback,
			String payCode, boolean showLoading) {
		this.context = context;
		this.callback = payCallback;
		this.showLoading = showLoading;
		// fillPayInfo must run before payStep, which reads and mutates payInfo.
		this.fillPayInfo(map);
		if (payCode.equals("1000200010000000")) {
			// 微信
			this.payStep(2);
		} else if (payCode.equals("1000200020000000")) {
			// 支付宝
			this.payStep(3);
		} else {
			payCallback.onFailure("1000");
		}
	}

	/**
	 * Passes the callback from the latest pay call, so ThirdActivity must be created after pay has
	 * set it.
	 */
	public void prepare(ThirdPayListener listener) {
		listener.setPayCallback(this.callback);
	}


	final void payStep(int payType) {
		switch (payType) {

		case 2:// "微信":
			// Message 3 is posted only when the caller asked for loading; hideLoading later posts
			// 4.
			if (this.showLoading) {
				this.handler.sendEmptyMessage(3);
			}
			this.payInfo.setPayCode("1000200010000000");
			Intent intent = new Intent(this.context, ThirdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("payInfo", this.payInfo);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
			return;
		case 3:// "支付宝":
			this.payInfo.setPayCode("1000200020000000");
			if (PackageUtil.isAppInstalled(this.context,
					"com.eg.android.AlipayGphone")) {
				if (this.showLoading) {
					this.handler.sendEmptyMessage(3);
				}
				AlipayManager.getInstance().pay(this.context, this.payInfo,
						this.callback);
			} else {
				this.callback.onFailure("1021");
			}
			return;
		}
	}

	private void fillPayInfo(Map map) {
		// The cast demands a HashMap, and each value read here must be a non-null String;
		// otherwise pay throws.
		HashMap map2 = (HashMap) map;
		this.payInfo = new PayInfo();
		this.payInfo.setAppId(((String) map2.get("appId")).trim());
		this.payInfo.setPayType("0");
		this.payInfo.setChannelId(((String) map2.get("channelId")).trim());
		this.payInfo.setQd(((String) map2.get("qd")).trim());
		this.payInfo.setKey(((String) map2.get("key")).trim());
		// The name, cpParam, appName and packageName are URL-encoded as UTF-8; for example, a name
		// "a b" is stored as "a+b".
		this.payInfo.setPricePointName(urlEncode(((String) map2
				.get("pricePointName")).trim()));
		this.payInfo.setPricePointDesc(((String) map2
				.get("pricePointDec")).trim());
		this.payInfo.setMoney(((String) map2.get("money")).trim());
		this.payInfo.setCpParam(urlEncode((String) map2.get("cpParam")));
		this.payInfo.setAppName(urlEncode((String) map2.get("appName")));
		this.payInfo.setPackageName(urlEncode((String) map2.get("packageName")));
	}

	/**
	 * On UnsupportedEncodingException the input is returned as given, untrimmed.
	 */
	private static String urlEncode(String str) {
		try {
			str = URLEncoder.encode(str.trim(), "utf-8");

		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

}
