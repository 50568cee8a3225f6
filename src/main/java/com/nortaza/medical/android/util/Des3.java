/*
 * Builds a new DESede cipher for each call: encode encrypts the UTF-8 text and Base64-encodes the
 * result, and decode reverses both steps. Any failure is thrown to the caller as Exception.
 */
package com.nortaza.medical.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口中手机号、密码等字段的加解密：3DES（DESede/CBC/PKCS5Padding），UTF-8，结果为 Base64。
 * 服务端用同一密钥和向量解密。
 */
public class Des3 {
	private final static String SECRET_KEY = "nortaza.medical.vaccine!";
	private final static String IV = "20160318";
	private final static String ALGORITHM = "DESede/CBC/PKCS5Padding";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// CBC needs an IV as long as the 8-byte DES block, so IV must stay 8 bytes in UTF-8.
		cipher.init(mode, new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "DESede"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return cipher;
	}

	public static String encode(String plainText) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes("UTF-8"));
		// NO_WRAP leaves out line breaks, so the result fits in one parameter value.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
		return new String(data, "UTF-8");
	}
}
