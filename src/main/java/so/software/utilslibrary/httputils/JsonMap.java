package so.software.utilslibrary.httputils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JsonParseHelper解析出的对象
 */
public class JsonMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * 不存在或为null时返回""
     */
    public String getStringNoNull(String key) {
        Object v = get(key);
        return v == null || JSONObject.NULL.equals(v) ? "" : v.toString();
    }

    /**
     * Boolean或"true"，其它情况返回false
     */
    public boolean getBoolean(String key) {
        Object v = get(key);
        return v != null && Boolean.parseBoolean(v.toString());
    }
}
