/*
 * Process-wide static holders for a registered flag and a result listener.
 */
package pay.net;

import callback.pay.PayResultListener;

public class PayState {
	public static boolean registered = false;
	public static PayResultListener listener = null;
}
