// Stand-in for the Tencent MTA analytics SDK (not served): accepts the calls, reports nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

	public static void startStatService(Context context, String appKey, String sdkVersion) {
	}

	public static void trackBeginPage(Context context, String page) {
	}

	public static void trackEndPage(Context context, String page) {
	}

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}

	public static void trackCustomEndEvent(Context context, String eventId) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
