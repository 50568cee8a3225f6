/*
 * Forwards debug and error messages to android.util.Log, checking BaseApplication.OPEN_LOG at
 * every call.
 */
package com.nortaza.medical.android.util;

import android.util.Log;

import com.nortaza.medical.android.client.base.BaseApplication;

/**
 * 日志，BaseApplication.OPEN_LOG 打开时输出
 */
public class HandsomeLog {
	public static void d(String tag, String msg) {
		if (BaseApplication.OPEN_LOG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BaseApplication.OPEN_LOG) {
			Log.e(tag, msg);
		}
	}
}
