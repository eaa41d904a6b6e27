/*
 * Hop activity that starts a payment and converts its outcomes into PayCallback results. onCreate
 * reads the PayInfo extra, takes the callback from PayManager and starts paying. ThirdPayManager
 * answers through onPayResult, and if closeOnResume is set, the next onResume queries the order by
 * prepayId and finishes.
 */
package com.lanvorio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import base.pay.wechat.order.query.OrderQuery;
import base.ui.app.stack.ActivityStack;

import com.lanvorio.sdk.device.PackageUtil;
import com.lanvorio.sdk.pay.PayManager;
import com.lanvorio.sdk.payment.PayInfo;
import com.lanvorio.sdk.thirdpay.ThirdPayListener;
import com.lanvorio.sdk.thirdpay.ThirdPayManager;

/**
 *	支付中转Activity<br />
 */
public class ThirdActivity extends Activity implements ThirdPayListener {
	PayCallback payCallback;
	boolean closeOnResume = false;
	private String prepayId = null;

	private PayInfo payInfo;

	/**
	 * Every failure path goes through here, so the loading dialog is hidden before the callback
	 * runs and the activity always finishes.
	 */
	final void finishWithCode(String code) {
		PayManager.getInstance().hideLoading();
		payCallback.onFailure(code);
		finish();
	}

	@Override
	public void setPayCallback(PayCallback callback) {
		payCallback = callback;
	}

	/**
	 * Stores the prepay id and close flag first. An empty code leaves the activity waiting, and
	 * only 1013, 1002, 1003, 1004, 1005 and 1025 finish it with that code; other codes are
	 * ignored.
	 */
	@Override
	public void onPayResult(String prepayId, boolean closeOnResume, String code) {
		this.prepayId = prepayId;
		this.closeOnResume = closeOnResume;
		if (TextUtils.isEmpty(code)) {
			return;
		}
		if (code.equals("1013")) {
			finishWithCode(code);
		} else {
			if (code.equals("1002")) {
				finishWithCode(code);
			} else if (code.equals("1003")) {
				finishWithCode(code);
			} else if (code.equals("1005")) {
				finishWithCode(code);
			} else if (code.equals("1004")) {
				finishWithCode(code);
			} else if (code.equals("1025")) {
				finishWithCode(code);
			}
		}
	}

	protected void startPay(final String payCode) {
		// Only the pay code handled here proceeds, and only when the com.tencent.mm package is
		// installed (otherwise 1011); any other code fails with 1000.
		if ("1000200010000000".equals(payCode)) {
			/**********
			 * 微信
			 **********/
			if (PackageUtil.isAppInstalled(ThirdActivity.this, "com.tencent.mm")) {
				ThirdPayManager.getInstance().pay(this, payInfo, this);
				return;
			} else {
				finishWithCode("1011");
			}
		} else {
			/**********
			 * 其它
			 **********/
			finishWithCode("1000");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4128) {
			String respCode = data.getExtras().getString("respCode");
			// Response codes are checked independently: 01 reports success, 00 fails with 1012, -1
			// fails with 1013, and anything else leaves the activity open.
			if (!TextUtils.isEmpty(respCode)) {
				if ("01".equals(respCode)) {
					PayManager.getInstance().hideLoading();
					payCallback.onSuccess();
					finish();
				}
				if ("00".equals(respCode)) {
					finishWithCode("1012");
				}
				if ("-1".equals(respCode)) {
					finishWithCode("1013");
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().addActivity(this);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		PayManager.getInstance().prepare(this);

		closeOnResume = false;
		startPay(payInfo.getPayCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (closeOnResume) {
			if (!TextUtils.isEmpty(prepayId)) {
				new OrderQuery().query(this, prepayId, new PayResultListener(this));
			}
			finish();
		}
	}

}
