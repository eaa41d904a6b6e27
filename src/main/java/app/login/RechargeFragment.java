/*
 * Reuses CenterPage with its own layout to take a top-up amount and start payment through the
 * controller. The recharge button is handled here. Every other click goes to CenterPage, which
 * treats it as going back.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.utils.ResUtils;

/**
 * 充值中心 (个人中心的充值按钮): 输入金额充值平台币, 经支付前检查打开支付渠道页 (不含平台币和卡类);
 * 返回个人中心。
 */
public class RechargeFragment extends CenterPage {

	public RechargeFragment() {
		super("充值中心", "充值平台币，请输入充值金额（元）");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayoutId(activity, "recharge_page"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The base class already wired lin_back; this adds the recharge button to the same
		// listener.
		findViewOrNull(ResUtils.getIdId(activity, "btn_recharge")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != ResUtils.getIdId(activity, "btn_recharge")) {
			super.onClick(v);
			return;
		}
		String amount = ((TextView) findViewOrNull(ResUtils.getIdId(activity, "edt_amount"))).getText().toString().trim();
		// Accepts 1 to 6 digits with no leading zero, so 1 to 999999. For example, 050 and 1000000
		// are rejected, which keeps parseInt within int range.
		if (!amount.matches("[1-9]\\d{0,5}")) {
			Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// These controller fields are set before openPayment so the payment flow sees a
		// platform-coin top-up in simple pay mode.
		controller.mzCharge = true;
		controller.mzAmount = Integer.parseInt(amount);
		controller.simplePayMode = true;
		controller.openPayment(activity, controller.mzAmount);
	}

	@Override
	protected BaseLoginFragment back() {
		return new HomeFragment();
	}
}
