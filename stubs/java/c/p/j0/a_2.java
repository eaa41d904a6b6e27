/*
 * Stand-in, not the real thing: the UnionPay plugin's pay screen (obfuscated name as called). The
 * real one takes the card and pays the transaction. This one ends at once with the result a run has
 * set in its extra pay_result: "cancel" (unpaid) unless a run sets "success" or "fail".
 */
package c.p.j0;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class a_2 extends Activity {
    /** What the next payments answer. */
    public static String result = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
