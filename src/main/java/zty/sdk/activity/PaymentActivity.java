/*
 * Routes each chosen pay type: wxpay and alipay read the first PayConfig's flag to pick a web page
 * or a controller call, tenpay always opens web code 6, unionpay and mzpay go straight to the
 * controller, and anything else opens CardPayFragment. Results return as handler messages (Alipay
 * SDK, coins) or through onActivityResult (UnionPay); success paths call finish.
 */
package zty.sdk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import app.config.AccountController;
import app.login.CardPayFragment;
import app.login.PayPage;
import app.login.WebPayFragment;
import app.model.KeyValue;
import app.model.OnlyPayInfo;
import app.model.PayConfig;

/**
 * 支付的页面宿主, 与登录界面相同 (首个页面为选择支付方式 PayChannelPage)。按所选的支付类型和服务器的支付方式配置
 * 走各自的支付, 并接收支付宝 SDK、平台币和银联插件的结果; 关闭时刷新账号。
 */
public class PaymentActivity extends LoginActivity implements PayPage.OnPayTypeSelectedListener, Handler.Callback {

	/** 银联插件的请求码, 结果的 pay_result 为 success、fail 或 cancel */
	public static final int UNIONPAY_REQUEST = 10;

	/**
	 * Created on the activity's thread and handed to the controller, so the alipay and coin flows
	 * report back through handleMessage.
	 */
	private final Handler handler = new Handler(this);

	@Override
	public void onPayTypeSelected(boolean simplePayMode, String payType, ArrayList<KeyValue> cardItems) {
		AccountController controller = AccountController.getInstance();
		// Only the first config is read; an empty list throws IndexOutOfBoundsException before any
		// type is checked.
		PayConfig config = controller.payConfigs.get(0);
		if (payType.equals("wxpay")) {
			// 配置值: 2 现在支付、3 微信官方、6 第三方收银台, 均为网页支付 (WebPayFragment 的入口码);
			// 4 拓建源支付 SDK (PurchaseCallback), 5 掌支付 SDK (WechatPayHandler), 7 现在支付插件 (WechatPayCallback)
			String way = config.getWxpayFlag();
			// Flags compare as strings: a null flag throws NullPointerException, and "1" matches
			// nothing here and shows the unavailable toast.
			if (way.equals("2") || way.equals("3") || way.equals("6")) {
				webPay(Integer.parseInt(way));
			} else if (way.equals("4") || way.equals("5")) {
				controller.zpayOrder(this, way);
			} else if (way.equals("7")) {
				controller.nowPayWechatOrder(this);
			} else {
				unavailable();
			}
		} else if (payType.equals("alipay")) {
			// 配置值: 1 支付宝 SDK (AlipayCallback), 2 现在支付插件 (BramelioCallback), 6 第三方收银台网页
			String way = config.getAlipayFlag();
			if (way.equals("1")) {
				controller.alipayOrder(handler, this);
			} else if (way.equals("2")) {
				controller.nowPayAlipayOrder(this);
			} else if (way.equals("6")) {
				webPay(6);
			} else {
				unavailable();
			}
		} else if (payType.equals("tenpay")) {
			webPay(6);
		} else if (payType.equals("unionpay")) {
			controller.unionpayOrder(this);
		} else if (payType.equals("mzpay")) {
			controller.coinPay(handler, this);
		} else {
			// Every unmatched type lands here, misspelled ones included.
			CardPayFragment page = new CardPayFragment();
			page.cardItems = cardItems;
			showFragment(page);
		}
	}

	/** 网页支付, code 为 WebPayFragment 的入口码 */
	private void webPay(int code) {
		WebPayFragment page = new WebPayFragment();
		// The entry code travels as an empty message whose what is the code, e.g. 6, sent before
		// showFragment adds the page.
		page.handler.sendEmptyMessage(code);
		showFragment(page);
	}

	private void unavailable() {
		Toast.makeText(this, "暂不支持该支付方式", Toast.LENGTH_SHORT).show();
	}

	/** 1: 支付宝 SDK 的结果 (resultStatus 9000 成功, 8000 处理中, 6001 取消); 115: 平台币支付成功 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			// obj must be a Map holding resultStatus; a missing key throws NullPointerException.
			String status = ((Map<?, ?>) msg.obj).get("resultStatus").toString();
			if (status.equals("9000")) {
				paid();
			} else if (status.equals("8000")) {
				Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else if (status.equals("6001")) {
				Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (msg.what == 115) {
			// obj must be an OnlyPayInfo; its cost is appended to the toast.
			Toast.makeText(this, "支付成功，扣除拇指币" + ((OnlyPayInfo) msg.obj).getCost(), Toast.LENGTH_LONG).show();
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored without any toast.
		if (requestCode == UNIONPAY_REQUEST && data != null) {
			String result = data.getStringExtra("pay_result");
			if ("success".equals(result)) {
				paid();
			} else if ("cancel".equals(result)) {
				Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void paid() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every exit, back presses included, so the account refreshes even when nothing
		// was paid.
		AccountController.getInstance().refreshAccount();
	}
}
