/*
 * Static helpers for network state, external storage, the province database, view inflation, dp to
 * pixel conversion and weekday names. The province database is copied once from assets into the
 * app's databases directory. hasProvincedb reports whether that copy exists, and getDataBasePath
 * makes it on demand.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonTools {
	private static final String PROVINCE_DB = "province.db";
	/** 省份表所在的 assets 数据库，首次使用时复制为 databases/province.db */
	private static final String PROVINCE_ASSET = "area.db";

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** databases 目录下是否已有 province.db */
	public static boolean hasProvincedb(Context context) {
		return context.getDatabasePath(PROVINCE_DB).exists();
	}

	/** 把省份数据库从 assets 复制到 databases 目录，返回其路径 */
	public static String getDataBasePath(Context context) {
		File file = context.getDatabasePath(PROVINCE_DB);
		if (!file.exists()) {
			// The databases directory may not exist yet, and FileOutputStream does not create
			// parent directories.
			file.getParentFile().mkdirs();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = context.getAssets().open(PROVINCE_ASSET);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				// A partly written file is deleted so the next call finds it missing and copies
				// again; the path is returned whether or not the copy succeeded.
				e.printStackTrace();
				closeQuietly(out);
				file.delete();
			} finally {
				// closeQuietly skips null streams, which covers an open that failed before out
				// existed, and closing an already closed stream has no effect.
				closeQuietly(out);
				closeQuietly(in);
			}
		}
		return file.getPath();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** 把布局填充进 root 并返回 root */
	public static View getView(Context context, int layoutId, ViewGroup root) {
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 is 4.5, which
		// becomes 5 rather than 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** yyyy-MM-dd 那天是星期几：天、一、二 … 六 */
	public static String getWeekday(String date) {
		String[] days = { "天", "一", "二", "三", "四", "五", "六" };
		Calendar cal = Calendar.getInstance();
		try {
			// If parsing fails the calendar keeps the current time, so today's weekday is
			// returned.
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes days with
		// Sunday first.
		return days[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
