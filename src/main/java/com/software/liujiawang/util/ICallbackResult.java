/*
 * Receives either an Integer percentage or the string "finish" from the download service.
 */
package com.software.liujiawang.util;

/**
 * 下载服务的结果回调，下载完成时result为"finish"
 */
public interface ICallbackResult {
	void OnBackResult(Object result);
}
