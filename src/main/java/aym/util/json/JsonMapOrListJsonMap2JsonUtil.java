package aym.util.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON中的Map工具类，功能是返回一个Map的JSON表示
 * 注意：既然继承了serializable，那么就要注意所有的un-serializable待办哦~！
 * 		<li>首先：被聚合的对象，也要kepp serializable
 * 		<li>其次：相关的引用，比如context什么的，只能在运行时赋值哦！
 * 具体注意事项就看看serializable的相关资料吧！
 * 
 * 本工具类的头部没有Json标记，所以json会在这里组装起来
 * 
 * 注意：理论上V类型不能是Object类型
 * 
 * @param <K> 键类型，必须为String
 * @param <V> 值类型，支持Integer、Float、Double
 * 		支持的类型总结：int、float、double、java.lang.Integer、
 * 				java.lang.float、java.lang.double
 *				String、List<Map<V,V>>（嵌套）
 */
public final class JsonMapOrListJsonMap2JsonUtil<K, V> implements Serializable{

	/**
	 * 一个版本标记，方便序列化名字自动生成
	 */
	private static final long serialVersionUID = 1L;

	private static String escape(String s){
		StringBuilder b = new StringBuilder(s.length());
		for(int i=0; i<s.length(); i++){
			char c = s.charAt(i);
			if(c=='"'){
				b.append("\\\"");
			}else if(c=='\\'){
				b.append("\\\\");
			}else if(c=='\n'){
				b.append("\\n");
			}else if(c=='\r'){
				b.append("\\r");
			}else if(c=='\t'){
				b.append("\\t");
			}else if(c<0x20){
				b.append(String.format("\\u%04x", (int)c));
			}else{
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * K在第一个位置[0]，V在第二个位置[1]
	 * @param map
	 * @return String 确保不会返回null，但可能返回"{}"
	 */
	public String map2Json(Map<K, V> map){
		
		// A null or empty map gives "{}" rather than null.
		if(map==null || map.size()==0){
			return "{}";
		}
		
		StringBuilder sb = new StringBuilder("{");
		for(K k : map.keySet()){
			// Keys are written with toString and no escaping, so a quote in a key yields invalid
			// JSON.
			sb.append("\"" + k.toString() + "\":");
			V v = map.get(k);
			// A null value is written as null; numbers are written bare; every other value needs a
			// class check below.
			if(v==null){
				sb.append("null,");
			}else if(v instanceof Number){
				sb.append(v+",");
			}else if(v.getClass().equals(ArrayList.class)){
				@SuppressWarnings("unchecked")
				String value = listJsonMap2Json((List<? extends Map<K,V>>) v);
				sb.append(value+",");
			}else if(v.getClass().equals(HashMap.class)){
				@SuppressWarnings("unchecked")
				String value = map2Json((Map<K,V>) v);
				sb.append(value+",");
			}else if(v.getClass().equals(JsonMap.class)){
				@SuppressWarnings("unchecked")
				String value = map2Json((Map<K,V>) v);
				sb.append(value+",");
			}else{
				// Values are quoted, with quotes, backslashes and control characters inside them escaped.
				sb.append("\""+escape(v.toString())+"\",");
			}
		}
		// Drops the trailing comma; safe because the empty case already returned, e.g. {"a":1,}
		// becomes {"a":1}.
		sb.deleteCharAt(sb.length()-1);
		sb.append("}");
		
		return sb.toString();
	}
	
	/**
	 * K在第一个位置[0]，V在第二个位置[1]
	 * @param list
	 * @return String 确保不会返回null，但可能返回"[]"
	 */
	public String listJsonMap2Json(List<? extends Map<K, V>> list){
		
		// A null or empty list gives "[]".
		if(list==null || list.size()==0){
			return "[]";
		}
		
		StringBuilder sb = new StringBuilder("[");
		for(Map<K, V> m : list){
			sb.append(map2Json(m)+",");
		}
		// Drops the trailing comma after the last map.
		sb.deleteCharAt(sb.length()-1);
		sb.append("]");
		
		return sb.toString();
	}
}
