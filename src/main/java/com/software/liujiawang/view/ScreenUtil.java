/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package com.software.liujiawang.view;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
