/*
 * Date helpers: parse date-time strings, return the absolute gap between two dates in whole
 * seconds, and format a second count as zero-padded HH:MM:SS or DD:HH:MM:SS. The string overload
 * of getTimeDelta parses both inputs with the class pattern and then delegates to the Date
 * overload.
 */
package com.software.liujiawang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * 
 */
public class DateTools {
	public static final String yyyyMMddHHmmss = "yyyy/MM/dd HH:mm:ss";

	/**
	 * 得到两个时间差值 秒为单位
	 * 
	 * @param date
	 *            时间一 2014/02/14 00:00:00
	 * @param date1
	 *            时间二
	 * @return
	 */
	public static int getTimeDelta(Date date, Date date1) {
		// Integer division truncates, so a 1500 ms gap gives 1; the sign is dropped on the next
		// line, so argument order does not matter.
		long time = (date.getTime() - date1.getTime()) / 1000;
		return time > 0 ? (int) time : (int) Math.abs(time);
	}

	/**
	 * 得到两个时间差值 秒为单位
	 * 
	 * @param date
	 *            时间一 2014/02/14 00:00:00
	 * @param date1
	 *            时间二
	 * @return
	 */
	public static int getTimeDelta(String date, String date1) {
		Date date2 = parseDateByPattern(date,yyyyMMddHHmmss);
		Date date3 = parseDateByPattern(date1,yyyyMMddHHmmss);
		return getTimeDelta(date2, date3);
	}

	/**
	 * 
	 * 字符串转日期，根据格式
	 * 
	 */
	public static Date parseDateByPattern(String dateString, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			// On a parse failure the stack trace is printed and null is returned.
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * @param second
	 *            格式化秒
	 * @return
	 */
	public static String formatSecond(int second) {
		String hs, ms, ss;
		// Example: 3725 gives h=1, m=2, s=5, i.e. 01:02:05; hours are not capped, so 360000 gives
		// 100:00:00.
		int h = second / 3600;
		int m = second % 3600 / 60;
		int s = second % 60;
		if (h < 10) {
			hs = "0" + h;
		} else {
			hs = h + "";
		}

		if (m < 10) {
			ms = "0" + m;
		} else {
			ms = m + "";
		}

		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = s + "";
		}
		return hs + ":" + ms + ":" + ss;
	}
	
	/**
	 * @param second
	 *            格式化秒 倒计时到 天
	 * @return
	 */
	public static String formatSecond2Day(int second) {
		String ds,hs, ms, ss;
		// Each smaller unit subtracts the larger units already taken: 90061 gives d=1, h=25-24=1,
		// m=1501-60-1440=1, s=1, i.e. 01:01:01:01.
		int d = second /(24*3600);
		int h = second / 3600-24*d;
		int m = second / 60-h*60-24*60*d;
		int s = second-m*60-h*60*60-d*(24*60*60);
		if (d < 10) {
			ds = "0" + d;
		} else {
			ds = d + "";
		}
		if (h < 10) {
			hs = "0" + h;
		} else {
			hs = h + "";
		}

		if (m < 10) {
			ms = "0" + m;
		} else {
			ms = m + "";
		}

		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = s + "";
		}
		return ds + ":" + hs + ":" + ms + ":" + ss;
	}



}
