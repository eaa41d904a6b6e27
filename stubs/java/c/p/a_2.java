/*
 * Stand-in, not the real thing: the UnionPay plugin's launcher (obfuscated name as called). The real
 * one opens UnionPay's pay screen for a transaction number. This one keeps what it is handed and
 * starts the plugin's screen (the stand-in c.p.j0.a_2), whose result comes back to the activity
 * under request code 10.
 */
package c.p;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    /** The last transaction number and mode handed over. */
    public static String tn;
    public static String mode;

    public static void N(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        a_2.tn = tn;
        a_2.mode = mode;
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
    }
}
