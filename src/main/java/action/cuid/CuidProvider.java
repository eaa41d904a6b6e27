/*
 * Returns one identifier per install: made on the first call, then read back from private shared
 * preferences so every later call gets the same value.
 */
package action.cuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * CUID：首次取用时生成，之后一直保存在本机
 */
public class CuidProvider {
    public static String getCuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("baidu_action", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            // The UUID's 36 characters lose their four dashes, leaving 32 upper-case hex digits.
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }
}
