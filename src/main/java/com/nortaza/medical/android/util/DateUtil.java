/*
 * Parses, compares, shifts and formats yyyy-MM-dd strings with a new SimpleDateFormat per call, so
 * no formatter is shared between threads. Unparseable input falls back to the input itself or 0
 * instead of throwing.
 */
package com.nortaza.medical.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期字符串一律为 yyyy-MM-dd
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd";

	/** "2015-06-01" 为 "2015年06月01日"，无法解析时原样返回 */
	public static String getStringByFormatZhongWen(String date) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat(FORMAT).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 前者晚于后者为 1，早于为 -1，同一天或无法解析为 0 */
	public static int compareDates(String date1, String date2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
			// signum narrows any sign from compareTo to -1, 0 or 1.
			return Integer.signum(sdf.parse(date1).compareTo(sdf.parse(date2)));
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 加 days 天，days 可为负 */
	public static String addDays(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(date));
			// Calendar carries over month and year: 2015-02-27 plus 2 days gives 2015-03-01.
			cal.add(Calendar.DATE, days);
			return sdf.format(cal.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	public static String getToday() {
		return getCurrentDate(FORMAT);
	}

	public static String getDate() {
		return getCurrentDate(FORMAT);
	}

	/**
	 * Formats in the default time zone and locale.
	 */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
