package com.nortaza.medical.android.util;

import android.util.Log;

public class HandsomeLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
