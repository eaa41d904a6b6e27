/*
 * Passes the activity, the c.p.j0.a_2 class, the transaction number and the mode on to c.p.a_2.N.
 */
package app.sdk.utils;

import android.app.Activity;

public class UnionPayLauncher {
	public static void launch(Activity activity, String transactionNo, String mode) {
		c.p.a_2.N(activity, c.p.j0.a_2.class, null, null, transactionNo, mode);
	}
}
