/*
 * Checked error caught by PaySdk.pay when request validation fails, which becomes failure 1000.
 */
package com.lanvorio.sdk.payment;

/**
 * 支付异常
 */
public class PaymentException extends Exception {

	public PaymentException(String detailMessage) {
		super(detailMessage);
	}

}
