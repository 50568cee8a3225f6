/*
 * Tests the daily reminders that RemindReceiver posts for doses and BirthReceiver posts for
 * birthdays. clockAt shifts the default time zone so that the wall clock reads a chosen half hour
 * on a Tuesday, and restoreZone puts the captured zone back after each test. send hands a receiver
 * the Intent saved in its scheduled alarm, as the system would. fire also waits for the receiver's
 * "…_tag_last" setting, which the tests expect once a daily pass completes, and returns the text
 * of each posted notification. With these, the tests check alarm times, the reminder texts, one
 * pass per day, the hours in which reminders are sent, and the switches and lead time chosen on
 * the settings screens.
 */
package com.nortaza.medical.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.RemindSettings;
import com.nortaza.medical.android.activity.SettingActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.receiver.BirthReceiver;
import com.nortaza.medical.android.receiver.RemindReceiver;
import com.nortaza.medical.android.util.RemindUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class RemindTest extends AppTestCase {
	/**
	 * DAY is 86,400,000 ms.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	/**
	 * Captured when the test instance is created, before any clockAt call changes the default
	 * zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * The receivers read the wall clock: a default time zone in which it is now hour:30 on a
	 * Tuesday, so that the doses of the next days fall on weekdays (a weekend dose moves to Monday).
	 */
	private static void clockAt(int hour) {
		// The offset is the wanted time of day minus the current UTC time of day, wrapped into
		// 0..DAY by adding DAY and taking the remainder again. For example, with hour 12 the
		// target is 45,000,000 ms (12:30); if it is 03:00 UTC (10,800,000), the offset is
		// 34,200,000, which is +9.5 h.
		long offset = ((hour * HOUR + HOUR / 2 - System.currentTimeMillis() % DAY) % DAY + DAY) % DAY;
		// Offsets over 12 h become negative (20 h becomes -4 h), so the zone offset stays within
		// ±12 h before the day shift is added.
		offset = offset > 12 * HOUR ? offset - DAY : offset;
		// Finds the day of the week that this offset alone produces.
		int weekday = Calendar.getInstance(new SimpleTimeZone((int) offset, "test")).get(Calendar.DAY_OF_WEEK);
		// Adding whole days changes the date but not the time of day. For example, Friday (7 − 1 =
		// 6? no: Calendar.FRIDAY is 6) gives TUESDAY (3) − 6 = −3 days. The result, at most about
		// ±6.5 days, still fits in the int milliseconds that SimpleTimeZone takes.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset + (Calendar.TUESDAY - weekday) * DAY), "test"));
	}

	/**
	 * Computed in the default zone, so after clockAt the dates are those of the shifted Tuesday.
	 */
	private static String date(int field, int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(field, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String day(int fromToday) {
		return date(Calendar.DAY_OF_MONTH, fromToday);
	}

	/** A stored child without doses, enough for birthdays. */
	private static void child(String name, String birthday) {
		UserInfo c = new UserInfo();
		c.child_id = name;
		c.username = name;
		c.birthDay = birthday;
		c.selector = 1;
		new DBUserOperator(app()).setUserSelector(c);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private static ScheduledAlarm alarm(Class<?> receiver) {
		for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
			// Matches an alarm by the class name in its PendingIntent's saved Intent and returns
			// null when no alarm targets that receiver.
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return a;
			}
		}
		return null;
	}

	private static List<Notification> notices() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static List<String> posted() {
		List<String> texts = new ArrayList<>();
		for (Notification n : notices()) {
			texts.add(shadowOf(n).getContentText().toString());
		}
		return texts;
	}

	private static SharedPreferences settings() {
		return app().getSharedPreferences(RemindUtils.SETINGRMD, Context.MODE_PRIVATE);
	}

	/** Hands the alarm's Intent to a new receiver, as the system does, and lets it run. */
	private static void send(Class<?> receiver) throws Exception {
		((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(app(),
				shadowOf(alarm(receiver).operation).getSavedIntent());
	}

	/** Sends the receiver's alarm and waits until its daily pass is recorded. */
	private static List<String> fire(Class<?> receiver) throws Exception {
		send(receiver);
		// Each receiver records its completed pass under its own key: remind_tag_last for doses
		// and birth_tag_last for birthdays.
		waitUntil(() -> settings().contains(receiver == RemindReceiver.class ? "remind_tag_last" : "birth_tag_last"));
		return posted();
	}

	@Test
	public void appStartSetsDailyAlarms() {
		// This test calls no clockAt, so hours are read in the zone the test started with.
		Calendar c = Calendar.getInstance();
		for (ScheduledAlarm a : new ScheduledAlarm[] { alarm(RemindReceiver.class), alarm(BirthReceiver.class) }) {
			assertEquals(AlarmManager.RTC, a.getType());
			assertEquals(DAY, a.getIntervalMs());
			// Each alarm's Intent is expected to resolve to exactly one registered receiver, so
			// the alarm reaches it.
			assertEquals(1, app().getPackageManager().queryBroadcastReceivers(shadowOf(a.operation).getSavedIntent(), 0).size());
		}
		c.setTimeInMillis(alarm(RemindReceiver.class).getTriggerAtMs());
		// The dose alarm is expected at hour 21 and the birthday alarm at hour 9.
		assertEquals(21, c.get(Calendar.HOUR_OF_DAY));
		c.setTimeInMillis(alarm(BirthReceiver.class).getTriggerAtMs());
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void doseDueTomorrowIsRemindedOnceADay() throws Exception {
		// At 12:30 on Tuesday, a child born tomorrow has its first doses due on Wednesday, a
		// weekday.
		clockAt(12);
		addChild("小明", day(1), 1);
		List<String> texts = fire(RemindReceiver.class);
		assertEquals(1, texts.size());
		assertTrue(texts.get(0), texts.get(0).matches("您的宝宝小明有乙肝疫苗.*，卡介苗.*将要接种，请点击查看"));
		Notification n = notices().get(0);
		assertEquals("疫苗提醒", shadowOf(n).getContentTitle());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// A second delivery on the same day must post nothing new. The sleep gives a pass that
		// wrongly ran time to post before the count is checked.
		send(RemindReceiver.class);
		Thread.sleep(200);
		assertEquals(1, posted().size());
	}

	@Test
	public void birthdayIsReminded() throws Exception {
		clockAt(9);
		child("小红", day(-30));
		List<String> texts = fire(BirthReceiver.class);
		// Thirty days after birth is expected to give the month text, with the name filled in
		// twice.
		assertEquals(List.of(app().getString(R.string.remind_birth_month, "小红", "小红")), texts);
		Notification n = notices().get(0);
		assertEquals("生日提醒", shadowOf(n).getContentTitle());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void remindersOnlyBetweenEightAndTen() throws Exception {
		// The birthday alarm is delivered at 22:30, then both alarms at 07:30. Neither time posts
		// anything or records birth_tag_last, so a skipped pass is not counted as the day's pass.
		clockAt(22);
		child("小红", day(-30));
		send(BirthReceiver.class);
		clockAt(7);
		send(BirthReceiver.class);
		send(RemindReceiver.class);
		Thread.sleep(200);
		assertTrue(posted().isEmpty());
		assertFalse(settings().contains("birth_tag_last"));
	}

	@Test
	public void birthdayMilestones() throws Exception {
		clockAt(12);
		// The children are 100 days, one year, three years and 31 days old. Only the first three
		// are expected to get a text, so 31 days is not a milestone.
		child("甲", day(-100));
		child("乙", date(Calendar.YEAR, -1));
		child("丙", date(Calendar.YEAR, -3));
		child("丁", day(-31));
		List<String> texts = fire(BirthReceiver.class);
		assertEquals(3, texts.size());
		assertTrue(texts.contains(app().getString(R.string.remind_birth_bairi, "甲", "甲")));
		assertTrue(texts.contains(app().getString(R.string.remind_birth_oneage, "乙", "乙")));
		// The text for other ages takes the name three times.
		assertTrue(texts.contains(app().getString(R.string.remind_birth_other, "丙", "丙", "丙")));
	}

	@Test
	public void doseDueTodayIsAboutToBeOverdue() throws Exception {
		clockAt(12);
		addChild("小明", day(0), 1);
		List<String> texts = fire(RemindReceiver.class);
		assertEquals(1, texts.size());
		assertTrue(texts.get(0), texts.get(0).endsWith("将要逾期，请点击查看"));
	}

	@Test
	public void secondClassDosesAreRemindedFirst() throws Exception {
		clockAt(12);
		// At 59 days old, two notices are expected, with the second-class doses first and then the
		// polio dose.
		addChild("小明", day(-59), 1);
		List<String> texts = fire(RemindReceiver.class);
		assertEquals(2, texts.size());
		assertTrue(texts.get(0), texts.get(0).matches("您的宝宝小明有13价肺炎疫苗.*，五联疫苗.*将要接种，请点击查看"));
		assertTrue(texts.get(1), texts.get(1).matches("您的宝宝小明有脊灰疫苗.*将要接种，请点击查看"));
	}

	@Test
	public void settingSwitchesAreWhatTheReceiversRead() throws Exception {
		clockAt(12);
		addChild("小明", day(-59), 1);
		open(MainActivity.class, new Intent().putExtra("changeTab", "more")).findViewById(R.id.remind_setting).performClick();
		Intent next = nextStarted();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		SettingActivity screen = open(SettingActivity.class, next);
		// Turns off second-class reminders, then the auto-backup switch, which is checked as
		// stored false in the same preferences the receivers read.
		screen.findViewById(R.id.second_vaccine_btn).performClick();
		screen.findViewById(R.id.btn_auto_backup_info).performClick();
		assertFalse(settings().getBoolean(RemindUtils.SETTING_AUTO_BACKUP_BABYINFO_UNDER_WIFI, true));
		List<String> texts = fire(RemindReceiver.class);
		// With second-class doses off, only the polio dose is expected to remain.
		assertEquals(1, texts.size());
		assertTrue(texts.get(0), texts.get(0).contains("脊灰疫苗"));
	}

	@Test
	public void beforeSwitchOffRemindsNothing() throws Exception {
		clockAt(12);
		addChild("小明", day(1), 1);
		// With the "before" switch off, a dose due tomorrow is expected to produce no notice.
		open(SettingActivity.class, new Intent()).findViewById(R.id.before_vaccine_btn).performClick();
		assertTrue(fire(RemindReceiver.class).isEmpty());
	}

	@Test
	public void remindTimeChosenInRemindSettings() throws Exception {
		clockAt(12);
		addChild("小明", day(2), 1);
		RemindSettings screen = open(RemindSettings.class, new Intent());
		TextView before = (TextView) screen.findViewById(R.id.before_vaccine_text);
		// The default lead time reads 12 hours. Choosing remind_2 changes it to one day and closes
		// the dialog.
		assertEquals("提前12小时", before.getText().toString());
		before.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.remind_2).performClick();
		assertEquals("提前1天", before.getText().toString());
		assertFalse(dialog.isShowing());
		// 24 hours before a dose is the evening two days ahead of it
		List<String> texts = fire(RemindReceiver.class);
		// With a one-day lead, a dose due in two days is expected to be reminded in this pass.
		assertEquals(1, texts.size());
	}
}
