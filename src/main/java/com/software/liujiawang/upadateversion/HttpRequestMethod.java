package com.software.liujiawang.upadateversion;

/**
 * http请求 --POST GET 
 *
 */
public enum HttpRequestMethod {
	
	/**
	 * POSTJSON is a third mode beside plain POST and GET.
	 */
	POST, GET,POSTJSON
}
