/*
 * Thin wrapper over the aym JsonParseHelper: getAttribute passes straight through, and
 * getList_JsonMap re-wraps each parsed map in this package's JsonMap type.
 */
package so.software.utilslibrary.httputils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析接口返回的json，解析交给aym.util.json.JsonParseHelper
 */
public class JsonParseHelper {

    /**
     * 取json对象中key对应的值，不存在或解析不了时返回""
     */
    public static String getAttribute(String json, String key) {
        return aym.util.json.JsonParseHelper.getAttribute(json, key);
    }

    /**
     * 解析json数组，解析不了时返回空列表
     */
    public static List<JsonMap<String, Object>> getList_JsonMap(String json) {
        List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
        for (Map<String, Object> parsed : aym.util.json.JsonParseHelper.getList_JsonMap(json)) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            // Copies the entries into a new map, so adding or removing keys here doesn't touch the
            // library's map; nested values are shared.
            map.putAll(parsed);
            list.add(map);
        }
        return list;
    }
}
