package com.software.liujiawang.util;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把List&lt;Map&gt;转成JSON数组文本，JsonMap.getList_JsonMap可以再读回来
 * 数字、Boolean原样写，字符串加引号并转义，嵌套的Map、List照样展开
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class MyJsonMapOrList2JsonStrUtils<K, V> {

	/**
	 * @return 不会返回null，空列表返回"[]"
	 */
	public String listJsonMap2Json(List<? extends Map<K, V>> list) {
		return value2Json(list);
	}

	private String value2Json(Object value) {
		if (value == null || JSONObject.NULL.equals(value)) {
			return "null";
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map) {
			sb.append("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(":").append(value2Json(entry.getValue()));
			}
			return sb.append("}").toString();
		}
		if (value instanceof List) {
			sb.append("[");
			for (Object item : (List<?>) value) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append(value2Json(item));
			}
			return sb.append("]").toString();
		}
		return JSONObject.quote(value.toString());
	}
}
