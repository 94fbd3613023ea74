/*
 * Static helpers: regex checks for phone, password and email text, two two-decimal price
 * formatters that differ only on empty or non-numeric input, and a strike-through setter.
 */
package com.software.liujiawang.util;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串校验与价格格式化
 */
public class StringUtil {

	/**
	 * 是否为手机号：1开头的11位数字，第二位为3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		// E.g. an 11-digit number starting with 13 matches, while one starting with 12 does not.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 密码是否为字母和数字的组合（必须同时含有字母和数字）
	 */
	public static boolean isPwdNo(String pwd) {
		// The two lookaheads require at least one digit and one letter, so "abc123" passes while
		// "abcdef" and "123456" fail.
		return pwd != null && Pattern.matches("^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z\\d]+$", pwd);
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean getEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[a-zA-Z\\d-]+(\\.[a-zA-Z\\d-]+)+$", email);
	}

	/**
	 * 价格保留两位小数，空字符串返回""，不是数字时原样返回
	 */
	public static String StringTodouble(String price) {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		try {
			// Locale.US keeps a dot as the decimal separator; e.g. " 12.5 " becomes "12.50".
			return String.format(Locale.US, "%.2f", Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/**
	 * 价格保留两位小数，空字符串或不是数字时返回"0.00"
	 */
	public static String StringTodouble2(String price) {
		try {
			// A null price throws inside the try and is caught, which gives "0.00".
			return String.format(Locale.US, "%.2f", Double.parseDouble(price.trim()));
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 给文字加删除线（原价）
	 */
	public static void setStrikeTrue(TextView textView) {
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
