/*
 * Forwards each message to aym.util.log.Log at info level.
 */
package com.software.liujiawang.util;

import aym.util.log.Log;

/**
 * 调试日志，是否输出由aym.util.log.Log的开关决定
 */
public class MyLog {

	public static void logMessage(String tag, String msg) {
		Log.i(tag, msg);
	}
}
