/*
 * Thin wrapper over the private SharedPreferences file "ZTY" that holds string values; each call
 * to of creates a new wrapper over the same file.
 */
package app.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore
{
	private SharedPreferences prefs;

	private PrefsStore(Context ctx)
	{
		prefs = ctx.getSharedPreferences("ZTY", Context.MODE_PRIVATE);
	}
	
	public static PrefsStore of(Context ctx)
	{
		return new PrefsStore(ctx);
	}

	public String get(String key, String... defaultVal)
	{
		// An empty key returns null, not the default.
		if (StringUtils.isEmpty(key)) return null;
		
		String defVal = "";
		// Only the first default is used; with none given, the default is "".
		if (defaultVal.length >= 1) {
			defVal = defaultVal[0];
		}
		
		return prefs.getString(key, defVal);
	}
	
	public void put(String key, String val)
	{
		if (StringUtils.isEmpty(key)) return;
		
		// commit writes synchronously before put returns.
		prefs.edit().putString(key, val).commit();
	}
}
