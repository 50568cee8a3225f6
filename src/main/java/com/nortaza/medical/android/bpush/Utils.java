/*
 * Static helpers: getToday returns the start of the current day, and notify posts a text
 * notification whose tap opens the given intent. notify is synchronized and takes a fresh id from
 * a counter seeded with the boot-relative clock. It uses that id both as the notification id and
 * as the PendingIntent request code.
 */
package com.nortaza.medical.android.bpush;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Locale;

public class Utils {
	/** 通知id，每条通知递增，不互相覆盖 */
	private static int notifyId = (int) SystemClock.elapsedRealtime();

	/**
	 * 今天0点的毫秒数
	 */
	public static long getToday() {
		// The locale does not set the time zone, so midnight is taken in the device's default
		// zone.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 发出一条通知，点击后打开intent
	 */
	public static synchronized void notify(Context context, String title, String content, Intent intent) {
		// A distinct request code for each call keeps FLAG_UPDATE_CURRENT from overwriting the
		// extras of an earlier notification's PendingIntent.
		int id = notifyId++;
		TextNotification.NotifyContent notifyContent = new TextNotification.NotifyContent();
		notifyContent.setContentTitle(title);
		notifyContent.setContentText(content);
		notifyContent.setTicker(title);
		notifyContent.setPendingIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, new TextNotification(notifyContent).createNotification(context));
	}
}
