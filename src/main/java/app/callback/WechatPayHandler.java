/*
 * Parses an order reply into an in-memory parameter map and starts a payment through the lanvorio
 * PaySdk. On success it sends purchase reports to each enabled ad platform, then closes the
 * activity. The flow is onSuccess, then buildParams, then postResult, then the handler's call to
 * PaySdk.pay with the inner payCallback. The handler reads the shared params field rather than
 * msg.obj, so buildParams must finish before postResult posts. A failure in either callback only
 * shows a toast.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import app.config.AccountController;
import app.model.AlipayOrderInfo;
import app.model.PurchaseInfo;
import app.sdk.utils.DebugLog;
import common.json.JsonUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayHandler implements PayCallback<AlipayOrderInfo> {

	private static String itemDesc = "道具购买";

	/**
	 * Created with the no-argument constructor, this Handler is bound to the looper of the thread
	 * that constructs this object, so pay runs on that thread. msg.obj is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("--------------" + msg);
			System.out.println("--------------"
					+ String.valueOf(WechatPayHandler.this.params));
			com.lanvorio.sdk.PaySdk.getInstance().pay(activity, WechatPayHandler.this.params,
					payCallback, false);
		}
	};

	private Activity activity;

	public WechatPayHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AlipayOrderInfo data) {
		// Converts the order info to its string form, then maps that JSON onto PurchaseInfo
		// through JsonUtil.
		orderInfo = JsonUtil.fromJson(data.getOrderInfo().toString(),
				PurchaseInfo.class);
		buildParams();
		// The key only reaches the debug log and msg.obj; the payment itself uses params.
		postResult(orderInfo.getKey());
	}

	@Override
	public void onFailure(int errorcode, String info) {
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}

	private HashMap<String, String> params;

	private PurchaseInfo orderInfo;

	/**
	 * Each call builds a new map from orderInfo, so orderInfo must be set first. appVersion is
	 * fixed at "4.0.1", and money is sent as getMoney turned into a string.
	 */
	private void buildParams() {
		params = new HashMap<String, String>();
		params.put("channelId", orderInfo.getChannelId());
		params.put("key", orderInfo.getKey());
		params.put("appId", orderInfo.getAppId());
		params.put("appName", AccountController.getInstance().appName);
		params.put("appVersion", "4.0.1");
		params.put("packageName", activity.getPackageName());
		params.put("money", String.valueOf(orderInfo.getMoney()));
		System.out.println("--------------------因为掌支付金额单位是分"
				+ String.valueOf(orderInfo.getMoney()));
		params.put("pricePointDec", itemDesc);
		params.put("pricePointName", AccountController.getInstance().coinName);
		params.put("qd", orderInfo.getQd());
		params.put("cpParam", orderInfo.getCpParam());

	}

	public void postResult(String result) {

		DebugLog.logInfo("PAYTEST", "wechat== " + result);

		Message msg = handler.obtainMessage(1);
		msg.obj = result;
		msg.sendToTarget();
	}

	/**
	 * Passed to pay by the handler. On success, each platform switch is checked against "1" on its
	 * own, so any mix of reports can run.
	 */
	com.lanvorio.sdk.PayCallback payCallback = new com.lanvorio.sdk.PayCallback() {

		@Override
		public void onSuccess() {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();

			if (AccountController.getInstance().toutiaoSwitch.equals("1")) {
				DebugLog.printString("今日头条上报数据-支付");
				report.toutiao.ToutiaoReporter.reportPurchase("游戏支付", AccountController.getInstance().coinName,
						AccountController.getInstance().coinName, AccountController.getInstance().totalFee,
						"掌支付-微信", "RMB", true, AccountController.getInstance().totalFee);
				// Every enabled branch calls recordPayment with the same totalFee. With two
				// switches on, the same payment is recorded twice.
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}

			if (AccountController.getInstance().gdtSwitch.equals("1")) {
				try {
					JSONObject param = new JSONObject();
					// Only this report scales the amount: a totalFee of 6 is sent as 600. The
					// other reports send totalFee unchanged.
					param.put("value", AccountController.getInstance().totalFee * 100);
					param.put("name", AccountController.getInstance().coinName);
					param.put("payType", "掌支付-微信");
					report.gdt.GdtReporter.logAction("PURCHASE", param);
					DebugLog.printString("广点通上报数据-支付");
					AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (AccountController.getInstance().huichuanSwitch.equals("1")){
				// 阿里汇川上报
				report.huichuan.HuichuanReporter.reportPurchase(c.g.b.b_2.b().e(true).g(AccountController.getInstance().totalFee)
						.d(AccountController.getInstance().coinName)
						.h("掌支付-微信").f("RMB").c());

				DebugLog.printString("阿里汇川上报数据-支付");
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			
			if (AccountController.getInstance().kuaishouSwitch.equals("1")){
				// 快手
				pay.request.PayHelper.setAmount(AccountController.getInstance().totalFee);

				DebugLog.printString("快手上报数据-支付");
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			
			if (AccountController.getInstance().baiduSwitch.equals("1")){
				// 百度
				JSONObject payMessage = new JSONObject();
				// If put throws, the event is still sent with an empty JSON object.
				try {
					payMessage.put("purchase_money", AccountController.getInstance().totalFee);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				action.report.ActionReporter.dispatchEvent("PURCHASE", payMessage);

				DebugLog.printString("百度上报数据-支付");
				AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
			}
			// Runs after all the switch checks, whichever reports were sent.
			activity.finish();
		}

		@Override
		public void onFailure(String error) {
			// The activity stays open on failure, and nothing is reported or recorded.
			Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
		}

	};
}
