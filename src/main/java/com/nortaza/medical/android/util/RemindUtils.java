/*
 * Holds reminder setting keys and offsets, maps an offset in hours to its display string, and
 * schedules the two daily alarms. The REMIND_TIME values are hours (12, 24, 72, 168) and are the
 * only inputs the string lookups recognise. startReleaseRemindAlarm registers one repeating
 * broadcast to RemindReceiver and one to BirthReceiver, each repeating every CHECK_REPEATE_TIME.
 */
package com.nortaza.medical.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.receiver.BirthReceiver;
import com.nortaza.medical.android.receiver.RemindReceiver;

import java.util.Calendar;
import java.util.Locale;

public class RemindUtils {

	public static final int REMIND_TIME_1 = 12;
	public static final int REMIND_TIME_2 = 24;
	public static final int REMIND_TIME_3 = 24 * 3;
	public static final int REMIND_TIME_4 = 24 * 7;

	public static final int CHECK_CYCLE_DAY = 1;// 检查周期（天）

	/**
	 * One day in milliseconds, 86,400,000; both alarms use it as their repeat interval.
	 */
	public static final long CHECK_REPEATE_TIME = 24 * 60 * 60 * 1000L;// 每天检查一遍

	public static int BEFORE_REMIND_YES = 1;
	public static int BEFORE_REMIND_NO = 0;

	public static int AFTER_REMIND_YES = 1;
	public static int AFTER_REMIND_NO = 0;

	public static int SECOND_REMIND_YSE = 1;
	public static int SECOND_REMIND_NO = 0;

	public static String SETINGRMD = "settingRMD";
	public static String SETINGRMD_BEFORE = "beforeOn";
	public static String SETINGRMD_AFTER = "afterOn";
	public static String SETINGRMD_BEFORE_DATE = "beforeDate";
	public static String SETINGRMD_AFTER_DATE = "afterDate";
	public static String SETINGRMD_SECOND_DATE = "secondDate";
	public static String SETINGRMD_SECOND = "second_on";
	public static String SETTING_AUTO_BACKUP_BABYINFO_UNDER_WIFI = "SETTING_AUTO_BACKUP_BABYINFO_UNDER_WIFI";

	/**
	 * 得到设置闹钟相关的string
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static String getRemindBeforeString(Context context, int time) {
		// Any time other than the four REMIND_TIME values returns this empty string.
		String content = "";
		if (time == REMIND_TIME_1) {
			content = context.getResources().getString(R.string.remind_before_1);
		}
		if (time == REMIND_TIME_2) {
			content = context.getResources().getString(R.string.remind_before_2);
		}
		if (time == REMIND_TIME_3) {
			content = context.getResources().getString(R.string.remind_before_3);
		}
		if (time == REMIND_TIME_4) {
			content = context.getResources().getString(R.string.remind_before_4);
		}
		return content;
	}

	/**
	 * 得到设置闹钟相关的string
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static String getRemindAfterString(Context context, int time) {
		String content = "";
		if (time == REMIND_TIME_1) {
			content = context.getResources()
					.getString(R.string.remind_after_1);
		}
		if (time == REMIND_TIME_2) {
			content = context.getResources()
					.getString(R.string.remind_after_2);
		}
		if (time == REMIND_TIME_3) {
			content = context.getResources()
					.getString(R.string.remind_after_3);
		}
		if (time == REMIND_TIME_4) {
			content = context.getResources()
					.getString(R.string.remind_after_4);
		}
		return content;
	}
	
	/**
	 * Calling this again replaces the earlier alarms, because AlarmManager cancels any alarm
	 * already set for an equal PendingIntent, and these are matched by receiver and request code.
	 */
	public static void startReleaseRemindAlarm(Context context){
    	AlarmManager almgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(context, RemindReceiver.class);
    	// The date stays today and only hour and minute change, so seconds and milliseconds keep
    	// their values from call time; an hour already past today gives a start time in the past.
    	Calendar calendar = Calendar.getInstance(Locale.CHINA);
    	calendar.set(Calendar.HOUR_OF_DAY, 21);//每晚9点后提醒
    	calendar.set(Calendar.MINUTE, 0);
    	// Request code 0 is shared with the birth alarm; the two PendingIntents stay distinct
    	// because their intents target different receiver classes.
    	almgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), CHECK_REPEATE_TIME, PendingIntent.getBroadcast(context, 0, intent, 0));
    	
    	Intent intentbirth = new Intent(context, BirthReceiver.class);
    	// Reuses the same calendar and moves it to 9:00 on the same day; the 21:00 time was
    	// already read above, so the first alarm is unaffected.
    	calendar.set(Calendar.HOUR_OF_DAY, 9);//每早上9点提醒
    	calendar.set(Calendar.MINUTE, 0);
    	almgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), CHECK_REPEATE_TIME, PendingIntent.getBroadcast(context, 0, intentbirth, 0));
    }

}
