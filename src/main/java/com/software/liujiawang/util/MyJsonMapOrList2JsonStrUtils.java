package com.software.liujiawang.util;

import java.util.List;
import java.util.Map;

/**
 * 把List&lt;Map&gt;转成JSON数组文本，JsonMap.getList_JsonMap可以再读回来（写法同httputils里的map2Json）
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class MyJsonMapOrList2JsonStrUtils<K, V> extends so.software.utilslibrary.httputils.MyJsonMapOrList2JsonStrUtils<K, V> {

	/**
	 * @return 不会返回null，空列表返回"[]"
	 */
	public String listJsonMap2Json(List<? extends Map<K, V>> list) {
		// Delegates to the inherited value2Json, so the output format follows the parent class.
		return value2Json(list);
	}
}
