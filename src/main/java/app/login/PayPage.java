/*
 * Holds the callback that a pay-type list uses to tell its host activity which payment was chosen.
 */
package app.login;

import java.util.ArrayList;

import app.model.KeyValue;

/**
 * 支付页面。
 */
public interface PayPage {

	/** 宿主 Activity 接收所选的支付类型; cardItems 仅卡类支付时有 */
	interface OnPayTypeSelectedListener {
		void onPayTypeSelected(boolean simplePayMode, String payType, ArrayList<KeyValue> cardItems);
	}
}
