/*
 * Receives the outcome of a third-party payment: a prepay id with no error, or an error code with
 * a null prepay id.
 */
package com.lanvorio.sdk.thirdpay;

import com.lanvorio.sdk.PayCallback;

public interface ThirdPayListener
{
	void setPayCallback(PayCallback callback);

	void onPayResult(String prepayId, boolean closeOnResume, String errorCode);
}
