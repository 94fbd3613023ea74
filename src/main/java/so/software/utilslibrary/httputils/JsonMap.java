/*
 * Subclass of the library JsonMap that adds only a fixed serialVersionUID.
 */
package so.software.utilslibrary.httputils;

/**
 * JsonParseHelper解析出的对象，取值方法同aym.util.json.JsonMap
 */
public class JsonMap<K, V> extends aym.util.json.JsonMap<K, V> {

    private static final long serialVersionUID = 1L;
}
