/*
 * Runs its checks in a fixed order and returns the message of the first one that fails: length,
 * digit format, birth date, province code, and then, for 18-character numbers only, the weighted
 * check character.
 */
package com.software.liujiawang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验（15位或18位）：格式、地区编码、出生日期，18位还校验最后一位校验码
 */
public class IDCardValidate {

	/**
	 * 省级地区编码（前两位）
	 */
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65", "71", "81", "82", "91");

	/**
	 * 前17位的加权因子
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/**
	 * 加权和除以11的余数对应的校验码
	 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * @return 合法返回"right"；校验码不对返回""；其它错误返回提示信息
	 */
	public static String IDCardValidate(String IDStr) {
		// Upper-casing lets a lowercase x pass as the check character.
		String id = IDStr.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// A 15-digit number AAAAAAYYMMDDSSS becomes the 17-digit body AAAAAA19YYMMDDSSS, so both
		// lengths go through the same later checks.
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
		if (!body.matches("\\d{17}") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}

		String birthday = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects a day 30 in February instead of rolling it over into March.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		Calendar calendar = Calendar.getInstance();
		int year = Integer.parseInt(birthday.substring(0, 4));
		if (year < 1900 || date.after(calendar.getTime())) {
			return "身份证出生日期不在有效范围内";
		}

		if (!AREA_CODES.contains(body.substring(0, 2))) {
			return "身份证地区编码错误";
		}

		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// The remainder indexes CHECK_CODES; e.g. a weighted sum of 167 leaves 2, so the last
			// character must be X.
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "";
			}
		}
		return "right";
	}
}
