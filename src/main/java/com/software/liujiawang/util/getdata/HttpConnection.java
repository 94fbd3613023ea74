package com.software.liujiawang.util.getdata;

/**
 * GetData的连接收尾：请求出错后调用release()
 */
public class HttpConnection {

	/**
	 * GetData每次请求都新建HttpClient，并在finally中abort请求、放开连接，这里没有共用的连接需要再释放
	 */
	public static void release() {
	}
}
