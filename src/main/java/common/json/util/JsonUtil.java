package common.json.util;

/**
 * Same job as common.json.JsonUtil, under the name LoginFragment imports.
 */
public class JsonUtil {

	public static <T> T fromJson(String json, Class<T> cls) {
		return common.json.JsonUtil.fromJson(json, cls);
	}
}
