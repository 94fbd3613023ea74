package so.software.utilslibrary.httputils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析接口返回的json
 */
public class JsonParseHelper {

    /**
     * 取json对象中key对应的值，不存在或解析不了时返回""
     */
    public static String getAttribute(String json, String key) {
        try {
            Object v = new JSONObject(json).opt(key);
            return v == null || JSONObject.NULL.equals(v) ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解析json数组，解析不了时返回空列表
     */
    public static List<JsonMap<String, Object>> getList_JsonMap(String json) {
        List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                JsonMap<String, Object> map = new JsonMap<String, Object>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.opt(key));
                }
                list.add(map);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
