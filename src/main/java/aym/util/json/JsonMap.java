/*
 * HashMap filled by JsonParseHelper, with typed getters that turn JSON values into Java ones.
 * Every getter goes through value, which maps JSONObject.NULL to null, so a JSON null and a
 * missing key behave alike. Numbers come from a Number or numeric text, and booleans from a
 * Boolean or true/false text. Nested objects are read directly or parsed from text, while arrays
 * are always reparsed from their JSON text.
 */
package aym.util.json;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 由JsonParseHelper解析出来的Map，提供按类型取值的方法
 * <li>嵌套的对象存为JsonMap（按字符串取时给出其JSON文本），嵌套的数组存为其JSON文本，取值时再解析
 * <li>JSON中的null存为JSONObject.NULL（toString为"null"），取值时按不存在处理
 * 
 * @param <K> 键类型，一般为String
 * @param <V> 值类型，一般为Object
 */
public class JsonMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * 取值，JSON中的null当作不存在
	 */
	private Object value(String key) {
		Object v = get(key);
		// Comparing with NULL.equals means any stored value equal to JSONObject.NULL counts as
		// absent.
		return JSONObject.NULL.equals(v) ? null : v;
	}

	/**
	 * 不会返回null，不存在时返回""
	 */
	public String getStringNoNull(String key) {
		return getStringNoNull(key, "");
	}

	/**
	 * 不存在时返回默认值
	 */
	public String getStringNoNull(String key, String defaultValue) {
		String v = getString(key);
		return v == null ? defaultValue : v;
	}

	/**
	 * 不存在时返回null；数组返回其JSON文本
	 */
	public String getString(String key) {
		Object v = value(key);
		// A nested JsonMap is turned back into JSON text through JSONObject. Any other value uses
		// toString, so the number 3 gives "3" and a stored array gives its JSON text.
		return v == null ? null : v instanceof JsonMap ? new JSONObject((JsonMap<?, ?>) v).toString() : v.toString();
	}

	/**
	 * 数字或数字字符串，不存在或无法转换时返回0
	 */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		Object v = value(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			// Going through double lets text such as "12.7" give 12, truncating toward zero. For a
			// missing key, v is null and the toString call throws; the catch turns that into
			// defaultValue, just as it does for unparsable text.
			return (int) Double.parseDouble(v.toString().trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Boolean或"true"/"false"，不存在时返回false
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object v = value(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		// Text is accepted only when it is exactly true or false, ignoring case, so "yes" or "1"
		// fall back to defaultValue.
		if (v != null && ("true".equalsIgnoreCase(v.toString()) || "false".equalsIgnoreCase(v.toString()))) {
			return Boolean.parseBoolean(v.toString());
		}
		return defaultValue;
	}

	/**
	 * 数字或数字字符串，不存在或无法转换时返回0
	 */
	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) {
		Object v = value(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(v.toString().trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 放进来的JsonMap原样返回；JSON文本则解析；不存在时返回空的JsonMap
	 */
	@SuppressWarnings("unchecked")
	public JsonMap<String, Object> getJsonMap(String key) {
		Object v = value(key);
		if (v instanceof JsonMap) {
			return (JsonMap<String, Object>) v;
		}
		// A missing key passes null to the parser, and the parse failure there yields an empty
		// JsonMap.
		return JsonParseHelper.getJsonMap(v == null ? null : v.toString());
	}

	/**
	 * 值为数组的JSON文本（服务器返回或listJsonMap2Json写回的），每次都重新解析成新的列表；不存在时返回空列表
	 */
	public List<JsonMap<String, Object>> getList_JsonMap(String key) {
		Object v = value(key);
		// A missing key or text that is not an array gives an empty list, because JsonParseHelper
		// catches the parse failure.
		return JsonParseHelper.getList_JsonMap(v == null ? null : v.toString());
	}
}
