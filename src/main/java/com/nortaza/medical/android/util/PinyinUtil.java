/*
 * Maps each character of a string to a pinyin initial through one lazily created shared instance.
 * ASCII passes through unchanged, and characters listed in SPECIAL take the letter that follows
 * them there. Other characters are looked up by their two-byte GB2312 code among the CODES
 * boundaries.
 */
package com.nortaza.medical.android.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，由各字母第一个字的区位码即可查出首字母；
 * 多音字和二级汉字中常见于地名的几个字另列。其他字符原样保留。
 */
public class PinyinUtil {
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	/**
	 * There are 23 letters and 24 boundaries: letter k covers codes from CODES[k] up to but not
	 * including CODES[k+1].
	 */
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static final String SPECIAL = "重c圳z莞g亳b衢q漯l儋d濮p鄞y珲h婺w泸l邛q";

	private static PinyinUtil instance;

	public static synchronized PinyinUtil getInstance() {
		if (instance == null)
			instance = new PinyinUtil();
		return instance;
	}

	/** 每个汉字换成其拼音首字母（小写），如 "重庆市" 为 "cqs" */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			sb.append(letterOf(c));
		}
		return sb.toString();
	}

	private char letterOf(char c) {
		// ASCII returns first, which also keeps the letters inside SPECIAL from being matched as
		// keys.
		if (c < 0x80)
			return c;
		int i = SPECIAL.indexOf(c);
		if (i >= 0)
			return SPECIAL.charAt(i + 1);
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// A character GB2312 cannot encode comes back as one replacement byte and is returned
			// unchanged, like codes outside every range.
			if (b.length == 2) {
				// & 0xff undoes byte sign extension before the two bytes form one 16-bit code.
				int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
				for (int k = 0; k < LETTERS.length(); k++) {
					if (code >= CODES[k] && code < CODES[k + 1])
						return LETTERS.charAt(k);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return c;
	}
}
