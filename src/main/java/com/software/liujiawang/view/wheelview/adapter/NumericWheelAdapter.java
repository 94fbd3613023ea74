/*
 * Exposes the integers minValue..maxValue as wheel items: index 0 is minValue, and each item's
 * text is the number, optionally formatted, plus the label (empty unless setLabel is called).
 */
package com.software.liujiawang.view.wheelview.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * 数字滚轮的数据：min到max的整数，可按格式（如 "%02d"）显示，后面加上单位
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** 每项后面显示的单位，如 "年" */
	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** 第index项显示的文字 */
	public String getItemText(int index) {
		int value = minValue + index;
		// Locale.US keeps ASCII digits whatever the device locale; with "%02d" and minValue 1,
		// index 4 gives "05".
		String text = format == null ? Integer.toString(value) : String.format(Locale.US, format, value);
		return text + label;
	}
}
