/*
 * Display-metric helpers for the screen width and for converting pixels to dp.
 */
package com.software.liujiawang.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class UnitTransformUtil {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value: 301 px at density 2.0 gives 151.
		return (int) (px / scale + 0.5f);
	}
}
