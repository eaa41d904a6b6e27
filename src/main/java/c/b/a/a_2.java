package c.b.a;

import common.json.JsonUtil;

/**
 * The obfuscated name several screens and pay callbacks use for common.json.JsonUtil.
 */
public class a_2 {

	public static <T> T c(String json, Class<T> cls) {
		return JsonUtil.fromJson(json, cls);
	}
}
