/*
 * Turns an order reply into a call to the external `PaySdk`. `onSuccess` parses the order JSON
 * into `info`, builds `payParams` from it and from `AccountController`, then posts a message. The
 * Handler then calls `PaySdk.pay` on the looper thread that created this callback. The order
 * inside `onSuccess` ensures both shared fields are filled before the message is handled. When
 * payment succeeds, `payCallback` runs every enabled reporting branch and then finishes the
 * activity.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AccountController;
import app.model.AlipayOrderInfo;
import app.model.PurchaseInfo;
import app.sdk.utils.DebugLog;
import common.json.JsonUtil;

/**
 * 拓建源支付回调
 */
public class PurchaseCallback implements PayCallback<AlipayOrderInfo> {

	private Activity activity;
	private HashMap<String, String> payParams;
	private PurchaseInfo info;
	/**
	 * Static and shared by all instances; it is sent under the key "pricePointDec".
	 */
	private static String pricePointDesc = "道具购买";

	public PurchaseCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(AlipayOrderInfo pInfo) {
		// The order info is turned into a string before parsing, so whatever `getOrderInfo`
		// returns must stringify to `PurchaseInfo` JSON.
		info = JsonUtil.fromJson(pInfo.getOrderInfo().toString(), PurchaseInfo.class);
		fillPayParams();
		// Only the key is put in `msg.obj`; the handler ignores it and reads `payParams` instead.
		sendWechatMessage(info.getKey());
		
	}

	public void sendWechatMessage(String pInfo) {
		DebugLog.logInfo("LINILQTEST", "wechat== " + pInfo);
		Message msgObj = handler.obtainMessage(1);
		msgObj.obj = pInfo;
		msgObj.sendToTarget();
	}
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this callback; constructing it on a thread without a looper throws.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			com.lanvorio.sdk.PaySdk.getInstance().pay(activity, payParams, payCallback, false);
		};
	};
	
	com.lanvorio.sdk.PayCallback payCallback = new com.lanvorio.sdk.PayCallback(){
		@Override
		public void onFailure(String msg) {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onSuccess() {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
			// Each switch equal to "1" triggers one report plus one `recordPayment` call. With
			// three switches on, `recordPayment` runs three times for a single payment.
			if(AccountController.getInstance().toutiaoSwitch.equals("1")){
				DebugLog.printString("今日头条上报数据-支付");
				report.toutiao.ToutiaoReporter.reportPurchase("游戏支付", AccountController.getInstance().coinName, AccountController.getInstance().coinName,AccountController.getInstance().totalFee,
						"拓建源支付-微信", "RMB", true,AccountController.getInstance().totalFee);
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			if(AccountController.getInstance().gdtSwitch.equals("1")){
				try {
					JSONObject data = new JSONObject();
					// The value is `totalFee` times 100; for example, a `totalFee` of 6 gives 600.
					data.put("value", AccountController.getInstance().totalFee*100);
					data.put("name",AccountController.getInstance().coinName);
					data.put("payType","拓建源支付-微信");
					report.gdt.GdtReporter.logAction("PURCHASE", data);
					DebugLog.printString("广点通上报数据-支付");
					AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(AccountController.getInstance().huichuanSwitch.equals("1")) {
				report.huichuan.HuichuanReporter.reportPurchase(c.g.b.b_2.b().e(true).g(AccountController.getInstance().totalFee).d(AccountController.getInstance().coinName).h("拓建源支付-微信").f("RMB").c());
				DebugLog.printString("阿里汇川上报数据-支付");
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			if(AccountController.getInstance().kuaishouSwitch.equals("1")){
				// This branch only passes the amount to `setAmount` before recording the payment.
				pay.request.PayHelper.setAmount(AccountController.getInstance().totalFee);
				DebugLog.printString("快手上报数据-支付");
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			if(AccountController.getInstance().baiduSwitch.equals("1")){
				JSONObject properties = new JSONObject();
				// A `JSONException` only leaves the property out; the event is still dispatched.
				try {
					properties.put("purchase_money",AccountController.getInstance().totalFee);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				action.report.ActionReporter.dispatchEvent("PURCHASE",properties);
			    DebugLog.printString("百度上报数据-支付");
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			// Runs after all branches, whether or not any switch was on.
			activity.finish();
		}
	};
	

	/**
	 * 支付信息转为map
	 */
	private void fillPayParams() {
		// The amount sent as "money" comes from `info.getMoney()`, not from `totalFee`.
		int amount = Integer.valueOf(AccountController.getInstance().totalFee);
		payParams = new HashMap<String, String>();
		payParams.put("channelId", info.getChannelId());
		payParams.put("key", info.getKey());
		payParams.put("appId", info.getAppId());
		payParams.put("appName", AccountController.getInstance().appName);
		payParams.put("appVersion", "4.0.1");
		payParams.put("packageName", activity.getPackageName());
		payParams.put("money", String.valueOf(info.getMoney()));
		System.out.println("-------------------因为拓建源支付金额单位是分"+String.valueOf(info.getMoney()));
		payParams.put("pricePointDec", pricePointDesc);
		payParams.put("pricePointName", AccountController.getInstance().coinName);
		payParams.put("qd", info.getQd());
		payParams.put("cpParam", info.getCpParam());
	}
}
