/*
 * Shows the payment-channel choices, hides rows that the first pay config or simple pay mode rules
 * out, and passes the tapped channel on to the hosting activity. onActivityCreated finds the
 * views, builds the item lists, then applies the config flags. A tap records a channel key such as
 * "alipay" on the controller. startPay then gives that key, plus the phone-card or game-card list
 * built earlier by loadPayItems, to the activity acting as PayPage.OnPayTypeSelectedListener.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.model.KeyValue;
import app.sdk.utils.PayItemUtils;
import app.sdk.utils.ResUtils;

import java.util.ArrayList;

public class PayChannelPage extends BaseLoginFragment implements OnClickListener {

	private ArrayList<KeyValue> allPayItems = null;
	private ArrayList<KeyValue> cardPayItems = null;
	private ArrayList<KeyValue> gameCardItems = null;
	/**
	 * A value of 1 selects the default item list in loadPayItems. Nothing in this class changes
	 * it, so addCardItems runs only if it is set elsewhere.
	 */
	private int listType = 1;
	private LinearLayout mzbLayout, aliLayout, wacLayout, cftLayout, yhkLayout,
			czkLayout, dkLayout;
	
	private String payType;
	private PayPage.OnPayTypeSelectedListener payCallback;

	/**
	 * Only payConfigs.get(0) is consulted. A flag equal to "0" hides its row, and any other value
	 * leaves the row as it is. Rows are only ever hidden here, never shown. Returns without
	 * changes when controller is null.
	 */
	private void updateVisibility() {
		if (controller == null) {
			return;
		}
		if (controller.payConfigs.get(0)
				.getAlipayFlag().equals("0")) {
			aliLayout.setVisibility(View.GONE);
		}
		if (controller.payConfigs.get(0)
				.getWxpayFlag().equals("0")) {
			wacLayout.setVisibility(View.GONE);
		}
		if (controller.payConfigs.get(0)
				.getTenpayFlag().equals("0")) {
			cftLayout.setVisibility(View.GONE);
		}
		if (controller.payConfigs.get(0)
				.getUnionpayFlag().equals("0")) {
			yhkLayout.setVisibility(View.GONE);
		}
		// The phone-card row hides only when all three phone-card flags are "0". For example,
		// flags "1", "0", "0" keep it visible. The game-card row below follows the same rule.
		if (controller.payConfigs.get(0)
				.getFirstPhoneCardFlag().equals("0")
				&& controller.payConfigs.get(0)
						.getSecondPhoneCardFlag().equals("0")
				&& controller.payConfigs.get(0)
						.getThirdPhoneCardFlag().equals("0")) {
			czkLayout.setVisibility(View.GONE);
		}
		if (controller.payConfigs.get(0)
				.getFirstGameCardFlag().equals("0")
				&& controller.payConfigs.get(0)
						.getSecondGameCardFlag().equals("0")
				&& controller.payConfigs.get(0)
						.getThirdGameCardFlag().equals("0")) {
			dkLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * The card list is chosen by payType: GAME_CARD passes gameCardItems, PHONE_CARD passes
	 * cardPayItems, and any other type passes null.
	 */
	protected void startPay(String payType) {
		controller.setPayType(payType);
		ArrayList<KeyValue> cardItems = null;
		if (payType.equals(PayItemUtils.GAME_CARD)) {
			cardItems = gameCardItems;
		} else if (payType.equals(PayItemUtils.PHONE_CARD)) {
			cardItems = cardPayItems;
		}

		// The hosting activity must implement OnPayTypeSelectedListener, or this cast throws
		// ClassCastException.
		payCallback = (PayPage.OnPayTypeSelectedListener) activity;
		payCallback.onPayTypeSelected(controller.simplePayMode, payType,
				cardItems);
	}

	/**
	 * Rebuilds allPayItems from PayItemUtils.getPayItems. It appends a "yeemb" entry only when
	 * there are phone cards and a "yeegc" entry only when there are game cards. These are the same
	 * keys onClick sends for the card rows.
	 */
	private void addCardItems() {
		allPayItems = PayItemUtils.getPayItems(controller);
		if (cardPayItems != null && cardPayItems.size() > 0) {
			KeyValue item = new KeyValue();
			item.setName("手机充值卡");
			item.setKey("yeemb");
			allPayItems.add(item);
		}
		if (gameCardItems != null && gameCardItems.size() > 0) {
			KeyValue item = new KeyValue();
			item.setName("游戏点卡");
			item.setKey("yeegc");
			allPayItems.add(item);
		}
	}

	/**
	 * The empty lists created first are replaced at once by the PayItemUtils results. The card
	 * lists are filled in both branches, so startPay always has them.
	 */
	private void loadPayItems() {
		allPayItems = new ArrayList<KeyValue>();
		cardPayItems = new ArrayList<KeyValue>();
		gameCardItems = new ArrayList<KeyValue>();
		cardPayItems = PayItemUtils.getPhoneCardItems(controller);
		gameCardItems = PayItemUtils.getGameCardItems(controller);
		if (listType == 1) {
			allPayItems = PayItemUtils.getDefaultPayItems(controller);
			allPayItems.get(0).getKey();
		} else {
			addCardItems();
		}
	}

	private void initViews() {
		mzbLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_MZB"));
		aliLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_ALi"));
		wacLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_Wac"));
		cftLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_CFT"));
		yhkLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_YHK"));
		czkLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_CZK"));
		dkLayout = (LinearLayout) this.findViewOrNull(ResUtils.getIdId(activity,
				"Lin_DK"));

		// Simple pay mode hides the mzpay, phone-card and game-card rows. Listeners are still
		// attached to all seven rows below.
		if(controller.simplePayMode){
			mzbLayout.setVisibility(View.GONE);
			czkLayout.setVisibility(View.GONE);
			dkLayout.setVisibility(View.GONE);
		}

		mzbLayout.setOnClickListener(this);
		aliLayout.setOnClickListener(this);
		wacLayout.setOnClickListener(this);
		cftLayout.setOnClickListener(this);
		yhkLayout.setOnClickListener(this);
		czkLayout.setOnClickListener(this);
		dkLayout.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayoutId(activity,
				"showother_pay"), container, false);
		return view;
	}

	@Override
	public void onClick(View v) {

		// Each row id maps to one channel key: MZB mzpay, ALi alipay, Wac wxpay, CFT tenpay, YHK
		// unionpay, CZK yeemb, DK yeegc. The checks are separate ifs, so one tap starts one
		// payment only as long as the seven ids differ.
		if (v.getId() == ResUtils.getIdId(activity, "Lin_MZB")) {
			payType = "mzpay";
			startPay(payType);
		}
		if (v.getId() == ResUtils
				.getIdId(activity, "Lin_ALi")) {
			payType = "alipay";
			startPay(payType);
		}
		if (v.getId() == ResUtils.getIdId(activity, "Lin_Wac")) {
			payType = "wxpay";
			startPay(payType);
		}
		if (v.getId() == ResUtils
				.getIdId(activity, "Lin_CFT")) {
			payType = "tenpay";
			startPay(payType);
		}
		if (v.getId() == ResUtils
				.getIdId(activity, "Lin_YHK")) {
			payType = "unionpay";
			startPay(payType);
		}
		if (v.getId() == ResUtils
				.getIdId(activity, "Lin_CZK")) {
			payType = "yeemb";
			startPay(payType);
		}
		if (v.getId() == ResUtils
				.getIdId(activity, "Lin_DK")) {
			payType = "yeegc";
			startPay(payType);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadPayItems();
		updateVisibility();
	}

}
