/*
 * Small string helpers: a null-or-empty check, trimming trailing decimal zeros, and today's date.
 */
package com.nortaza.medical.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringTools {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 去掉小数末尾多余的 0 和小数点，如 "5.0" 为 "5"，"2.50" 为 "2.5" */
	public static String subZeroAndDot(String s) {
		// The dot check guards whole numbers: without it "100" would lose its zeros and become
		// "1".
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}

	/** 今天，格式 yyyy-MM-dd */
	public static String getCurrentDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
