/*
 * Parses JSON text with org.json into JsonMap trees and lists of them, and never returns null. Any
 * parse failure, including null input, yields an empty map or list. toJsonMap turns nested objects
 * into JsonMaps recursively but keeps nested arrays as JSON text, which JsonMap reparses on
 * demand. The combined getters parse the text and then read a key.
 */
package aym.util.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析工具类，把JSON文本解析成JsonMap或List&lt;JsonMap&gt;
 * 注意：所有方法都不会返回null，解析不了时返回空的Map、空的List或""
 */
public class JsonParseHelper {

	/**
	 * 解析JSON数组，数组中的对象转成JsonMap
	 */
	public static List<JsonMap<String, Object>> getList_JsonMap(String json) {
		List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not objects, such as numbers, strings or nulls, are skipped,
				// so [{"a":1},2] gives a one-element list.
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					list.add(toJsonMap(object));
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 解析JSON对象
	 */
	public static JsonMap<String, Object> getJsonMap(String json) {
		try {
			return toJsonMap(new JSONObject(json));
		} catch (Exception e) {
			return new JsonMap<String, Object>();
		}
	}

	/**
	 * 解析JSON对象，并取出key对应的对象
	 */
	public static JsonMap<String, Object> getJsonMap_JsonMap(String json, String key) {
		return getJsonMap(json).getJsonMap(key);
	}

	/**
	 * 解析JSON对象，并取出key对应的数组
	 */
	public static List<JsonMap<String, Object>> getJsonMap_List_JsonMap(String json, String key) {
		return getJsonMap(json).getList_JsonMap(key);
	}

	/**
	 * 取出JSON对象第一层key对应的值，不存在时返回""
	 */
	public static String getAttribute(String json, String key) {
		return getAttribute(json, new String[] { key });
	}

	/**
	 * 按keys的顺序逐层取出对象中的值，不存在时返回""
	 */
	public static String getAttribute(String json, String[] keys) {
		JsonMap<String, Object> map = getJsonMap(json);
		// Every key except the last is read as a nested object, and a missing step becomes an
		// empty map, so the final lookup returns "". For example, keys {"a","b"} on {"a":{"b":5}}
		// give "5". keys needs at least one element.
		for (int i = 0; i < keys.length - 1; i++) {
			map = map.getJsonMap(keys[i]);
		}
		return map.getStringNoNull(keys[keys.length - 1]);
	}

	/**
	 * 对象转成JsonMap：嵌套对象转成JsonMap，嵌套数组保留JSON文本
	 */
	private static JsonMap<String, Object> toJsonMap(JSONObject object) {
		JsonMap<String, Object> map = new JsonMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt returns JSONObject.NULL for a JSON null. It is stored as is, and JsonMap later
			// treats it as absent.
			Object value = object.opt(key);
			if (value instanceof JSONObject) {
				value = toJsonMap((JSONObject) value);
			} else if (value instanceof JSONArray) {
				// Arrays stay as JSON text so getList_JsonMap can reparse them later. getString
				// returns that same text.
				value = value.toString();
			}
			map.put(key, value);
		}
		return map;
	}
}
