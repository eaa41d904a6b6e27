package app.sdk.utils;

import android.app.Activity;

public class TipsLauncher {
	public static void launch(Activity act, String title, String detail) {
		c.p.a_2.N(act, c.p.j0.a_2.class, null, null, title, detail);
	}
}
