/*
 * Posts child birthday reminders in response to a broadcast. onReceive filters by time of day and
 * by the last-run timestamp in the reminder preferences, then starts a background thread that runs
 * handleBirth. handleBirth walks every stored user, tests the 30-day, 100-day, first-year and
 * yearly milestones against today, and posts a notification for the first one that matches. It
 * finally records the current time for the check in onReceive.
 */
package com.nortaza.medical.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.Utils;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.util.RemindUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 生日广播需求： 
 * 1. 上一次提醒的时间不晚于 Utils.getToday()
 * 2. 早上8点以后
 * 3. 晚上10点之前
 * 
 * 规则：出生后第30天提醒满月，第100天提醒百日，一周岁当天提醒周岁，
 * 之后每年生日当天提醒。
 * 
 * @ClassName: BirthReceiver
 * 
 */
public class BirthReceiver extends BroadcastReceiver {

	/**
	 * Dates are compared as yyyy-MM-dd strings; that fixed-width layout makes string order follow
	 * calendar order, which the compareTo checks rely on.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private static final String TAG_LAST = "birth_tag_last";
	private DBUserOperator operator;

	private SharedPreferences sharedPreferences;
	private Context context;

	/**
	 * Created together with the receiver, and Thread.start may be called only once per Thread. The
	 * catch swallows any failure, and a failure also skips the timestamp write at the end of
	 * handleBirth.
	 */
	private Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				handleBirth();
			} catch (Exception e) {
			}

		}
	});

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		operator = new DBUserOperator(context);
		// Both bounds of the window are inclusive, so a broadcast at exactly 22:00 still runs but
		// one at 22:01 does not.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 8:00 AM
		if ((hour * 60 + minute) < 480)
			return;
		// 10:00 PM
		if ((hour * 60 + minute) > 1320)
			return;

		sharedPreferences = context.getSharedPreferences(RemindUtils.SETINGRMD,
				Context.MODE_PRIVATE);
		long last = sharedPreferences.getLong(TAG_LAST, 0);
		// When nothing has been stored yet, the default 0 is compared instead.
		if (last > Utils.getToday())
			return;
		thread.start();
	}

	private void handleBirth() {
		ArrayList<UserInfo> users = operator.query();
		if (null != users) {
			for (UserInfo userInfo : users) {
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				try {
					// An unparseable birthDay is caught at the end of the loop body, so that user
					// is skipped and the loop goes on.
					Date date = format.parse(userInfo.birthDay);
					String today = format.format(new Date());
					calendar.setTime(date);
					// 满月
					calendar.add(Calendar.DAY_OF_MONTH, 30);
					// A positive offset means the milestone still lies ahead, so no later
					// milestone can apply and the user is skipped. At 20 days old the 30-day mark
					// is ahead; at 45 days old it is past, so the 100-day check runs next.
					int offsetMonth = format.format(calendar.getTime())
							.compareTo(today);
					if (0 == offsetMonth) {
						// 推送通知-满月
						Utils.notify(
								context,
								"生日提醒",
								context.getString(R.string.remind_birth_month,
										userInfo.username, userInfo.username),
								new Intent(context, MainActivity.class));
						continue;

					} else if (offsetMonth > 0) {
						continue;
					}
					// 百日
					calendar.add(Calendar.DAY_OF_MONTH, 70);
					int offsetBairi = format.format(calendar.getTime())
							.compareTo(today);
					if (0 == offsetBairi) {
						// 推送通知-百日
						Utils.notify(
								context,
								"生日提醒",
								context.getString(R.string.remind_birth_bairi,
										userInfo.username, userInfo.username),
								new Intent(context, MainActivity.class));
						continue;
					} else if (offsetBairi > 0) {
						continue;
					}
					// 1 岁
					calendar.setTime(date);
					calendar.add(Calendar.YEAR, 1);
					int offset1Year = format.format(calendar.getTime())
							.compareTo(today);
					if (0 == offset1Year) {
						// 推送通知-1岁
						Utils.notify(
								context,
								"生日提醒",
								context.getString(
										R.string.remind_birth_oneage,
										userInfo.username, userInfo.username),
								new Intent(context, MainActivity.class));
						continue;
					} else if (offset1Year > 0) {
						continue;
					}

					// 每年生日
					calendar.setTime(date);
					// From the second birthday on, only month and day are compared, so a February
					// 29 birth date matches only in years that have that day.
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					calendar = Calendar.getInstance(Locale.CHINA);
					int MM = calendar.get(Calendar.MONTH);
					int DD = calendar.get(Calendar.DAY_OF_MONTH);
					if (month == MM && day == DD) {
						Utils.notify(
								context,
								"生日提醒",
								context.getString(R.string.remind_birth_other,
										userInfo.username, userInfo.username,
										userInfo.username), new Intent(context,
										MainActivity.class));
					}
				} catch (ParseException e) {

				}
			}
		}
		// Written even when query returned null or no notification was posted.
		sharedPreferences.edit().putLong(TAG_LAST, System.currentTimeMillis())
				.commit();
	}
}
