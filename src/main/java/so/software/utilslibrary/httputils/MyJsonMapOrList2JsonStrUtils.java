/*
 * Serializes a value tree to JSON text by recursion in value2Json. Null and JSONObject.NULL become
 * null, and numbers and booleans become their toString. Maps become objects with quoted,
 * stringified keys, and Lists become arrays. Anything else becomes a quoted, escaped string of its
 * toString.
 */
package so.software.utilslibrary.httputils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把Map转成json字符串：数字、Boolean原样写，字符串加引号并转义，Map和List嵌套
 */
public class MyJsonMapOrList2JsonStrUtils<K, V> {

    /**
     * @return 不会返回null，空Map返回"{}"
     */
    public String map2Json(Map<? extends K, ? extends V> map) {
        return value2Json(map);
    }

    protected String value2Json(Object value) {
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
                // A length above 1 means an entry already follows the opening brace, so the comma
                // goes only before the second and later entries.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                // String.valueOf turns a key such as Integer 7 into "7", and a null key into
                // "null".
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
