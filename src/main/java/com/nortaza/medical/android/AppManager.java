/*
 * Holds one static, non-final download address that any code can read or reassign.
 */
package com.nortaza.medical.android;

public class AppManager {
	/** 应用下载地址，分享时使用 */
	public static String downLoadUrl = "http://app.example/download.html";
}
