/*
 * Caches screen size, density, version and distribution channel in static fields, which
 * initBaseConfig fills from a Context. Until that call runs, the fields keep Java defaults (zero
 * or null), except showBabyBot, which starts true.
 */
package com.nortaza.medical.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 启动时读取的屏幕、版本和渠道信息
 */
public class BaseConfig {
	public static int width;
	public static int height;
	public static float density;
	public static String versionName;
	public static int versionCode;
	/** 渠道号，取自 AndroidManifest.xml 的 UMENG_CHANNEL */
	public static String channel;
	/** "我的宝宝"项的小红点，点过后不再显示 */
	public static boolean showBabyBot = true;

	public static void initBaseConfig(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		PackageManager pm = context.getPackageManager();
		try {
			// If either package lookup throws, the stack trace is printed and the fields not yet
			// reached keep their earlier values.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// When the manifest has no meta-data at all, channel is left as it was rather than
			// reset to null.
			if (appInfo.metaData != null) {
				channel = appInfo.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
