/*
 * Turns JSON text into an instance of the given class through one shared Gson, returning null
 * instead of throwing when Gson rejects the text.
 */
package common.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 文本转对象（Gson 按字段名绑定，无需 setter）；解析失败返回 null
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
