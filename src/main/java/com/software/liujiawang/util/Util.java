/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package com.software.liujiawang.util;

import android.content.Context;

/**
 * 界面尺寸工具
 */
public class Util {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
