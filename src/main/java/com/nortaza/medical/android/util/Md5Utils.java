/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as two hex digits per byte.
 */
package com.nortaza.medical.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/** 32 位小写十六进制 MD5 */
	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns negative bytes into 0 to 255, and %02x pads: byte -1 gives ff, byte
				// 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
