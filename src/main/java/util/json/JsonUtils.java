/*
 * Converts between beans and JSON by reflection on declared getters and setters. toJson maps each
 * getX to a string-valued key x, and fromJson feeds parsed string values to setX methods.
 */
package util.json;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pay.bean.JsonBean;

public class JsonUtils {

	public static String toJson(Object bean) {
		JSONObject json = new JSONObject(beanToMap(bean));
		return json.toString();
	}

	/**
	 * Returns null when the text is not a JSON object; otherwise returns the same bean, filled in.
	 */
	public static JsonBean fromJson(JsonBean bean, String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			Map map = jsonToMap(json.toString());
			return (JsonBean) populate(bean, map);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Keys come from setter names: setAppId gives AppId, whose lowercased first char is a, plus
	 * ppId, so the key is appId. Absent keys pass null, and setters that reject the value are
	 * skipped.
	 */
	public static Object populate(JsonBean bean, Map map) {
		Method[] methods = bean.getClass().getDeclaredMethods();
		for (Method method : methods) {
			try {
				if (method.getName().startsWith("set")) {
					String name = method.getName();
					String field = name.substring(name.indexOf("set") + 3);
					field = field.toLowerCase().charAt(0) + field.substring(1);
					method.invoke(bean,
							new Object[] { map.get(field) });
				}
			} catch (Exception ex) {
				continue;
			}
		}
		return bean;
	}

	public static Map beanToMap(Object bean) {
		Map fieldMap = new HashMap();
		// getDeclaredMethods sees only methods declared on the bean's own class, so inherited
		// getters are not mapped.
		Method[] methods = bean.getClass().getDeclaredMethods();
		for (Method method : methods) {
			try {
				if (method.getName().startsWith("get")) {
					String name = method.getName();
					String field = name.substring(name.indexOf("get") + 3);
					field = field.toLowerCase().charAt(0) + field.substring(1);
					Object value = method.invoke(bean, new Object[] {});
					// Null values become empty strings, so every value in the map is a String.
					fieldMap.put(field, (value == null) ? "" : value.toString());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return fieldMap;
	}

	public static Map jsonToMap(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		Map<String, String> result = new HashMap<String, String>();
		Iterator<String> kit = json.keys();

		while (kit.hasNext()) {
			String k = kit.next();
			result.put(k, json.getString(k));
		}
		return result;
	}

}
