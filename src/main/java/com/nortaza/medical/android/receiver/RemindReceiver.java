/*
 * Posts vaccine reminders for the currently selected child in response to a broadcast. onReceive
 * applies the same time window and last-run check as the birthday receiver, loads the reminder
 * switches and day offsets from preferences, and starts a thread running handleVaccineDose. That
 * method sorts doses whose status is "1" into before and after lists, split by kind "1" against
 * any other kind. It posts one combined notification per non-empty list and then records the run
 * time.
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
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.util.RemindUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemindReceiver extends BroadcastReceiver {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private static final String TAG_LAST = "remind_tag_last";
	private DBUserOperator dbUserOperator;
	private DatabaseContentProvider contentProvider;
	private SharedPreferences sharedPreferences;
	private Context context;

	/**
	 * Switch values are compared against the RemindUtils YES constants in handleVaccineDose; their
	 * defaults are those YES values, so reminders are on when nothing is stored.
	 */
	private int before;
	private int after;
	private int second;
	/**
	 * Offsets in hours, default 12; checkUserVaccineDose turns them into whole days.
	 */
	private int before_time;
	private int after_time;

	private Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				handleVaccineDose();
			} catch (Exception e) {
			}
		}
	});

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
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
		if (last > Utils.getToday())
			return;

		// Created only after both gates pass; the thread started below reads these and the
		// settings that follow.
		dbUserOperator = new DBUserOperator(context);
		contentProvider = new DatabaseContentProvider(context);

		before = sharedPreferences.getInt(RemindUtils.SETINGRMD_BEFORE,
				RemindUtils.BEFORE_REMIND_YES);
		after = sharedPreferences.getInt(RemindUtils.SETINGRMD_AFTER,
				RemindUtils.AFTER_REMIND_YES);
		second = sharedPreferences.getInt(RemindUtils.SETINGRMD_SECOND,
				RemindUtils.SECOND_REMIND_YSE);

		before_time = sharedPreferences.getInt(
				RemindUtils.SETINGRMD_BEFORE_DATE, 12);
		after_time = sharedPreferences.getInt(RemindUtils.SETINGRMD_AFTER_DATE,
				12);

		thread.start();
	}

	private void handleVaccineDose() {
		boolean brefore_bool = before == RemindUtils.BEFORE_REMIND_YES ? true
				: false;
		boolean after_bool = after == RemindUtils.AFTER_REMIND_YES ? true
				: false;
		boolean second_bool = second == RemindUtils.SECOND_REMIND_YSE ? true
				: false;

		// With both before and after switched off, nothing is posted and the run time is not
		// recorded.
		if (!brefore_bool && !after_bool)
			return;

		// 1.获取用户信息
		UserInfo userInfo = dbUserOperator.findSelector();
		if (null == userInfo)
			return;

		// 2.获取用户的接种信息
		List<UserVaccineDose> userVaccineDoses = contentProvider
				.queryUservaccineDoseList(userInfo.child_id);

		// 3.通知推送
		List<VaccineDose> list = new ArrayList<VaccineDose>();
		List<VaccineDose> list_after = new ArrayList<VaccineDose>();
		List<VaccineDose> secondlist = new ArrayList<VaccineDose>();
		List<VaccineDose> secondlist_after = new ArrayList<VaccineDose>();
		if (null != userVaccineDoses) {
			for (UserVaccineDose vaccineDose : userVaccineDoses) {
				if ("1".equals(vaccineDose.getVaccineStatus())) {
					VaccineDose vaccineDose2 = contentProvider.queryVaccineDose(
							vaccineDose.getDoseId(),
							String.valueOf(vaccineDose.getProvinceId()));
					// Kind "1" doses go to the main lists; any other kind is considered only when
					// the second switch is on.
					if ("1".equals(vaccineDose2.getKind())) {
						boolean isBefore = checkUserVaccineDose(
								vaccineDose.getVaccineDate(), -before_time);

						if (brefore_bool && isBefore)
							list.add(vaccineDose2);
						// After reminders are checked only when the before check failed, so one
						// dose never lands in both lists of a pair in the same run.
						if (after_bool && !isBefore
								&& checkUserVaccineDose(
										vaccineDose.getVaccineDate(), after_time))
							list_after.add(vaccineDose2);
					} else {
						if (!second_bool)
							continue;
						boolean isBefore = checkUserVaccineDose(
								vaccineDose.getVaccineDate(), -before_time);
						if (brefore_bool && isBefore)
							secondlist.add(vaccineDose2);
						if (after_bool && !isBefore
								&& checkUserVaccineDose(
										vaccineDose.getVaccineDate(), after_time))
							secondlist_after.add(vaccineDose2);
					}
				}
			}
		}

		// Secondary notifications are posted before the main ones, and each non-empty list
		// produces its own notification.
		if (second_bool) {
			if (!secondlist.isEmpty())
				notify(true, secondlist);
			if (!secondlist_after.isEmpty())
				notify(false, secondlist_after);
		}
		if (!list.isEmpty())
			notify(true, list);
		if (!list_after.isEmpty())
			notify(false, list_after);
		// 4.记录
		sharedPreferences.edit()
				.putLong(TAG_LAST, System.currentTimeMillis()).commit();
	}

	private boolean checkUserVaccineDose(String vaccineDate, int time) {
		Calendar cNow = Calendar.getInstance(Locale.CHINA);
		try {
			cNow.setTime(format.parse(vaccineDate));
			cNow.set(Calendar.HOUR_OF_DAY, 21);
			// Integer division truncates toward zero, and negative offsets then lose one more day.
			// Time -12 gives 0 then -1, 12 gives 0, 48 gives 2, and -48 gives -2 then -3. With the
			// defaults, the before check matches the day before the vaccine date and the after
			// check matches the vaccine date itself.
			int day = time / 24;
			if (time < 0) {
				day--;
			}
			cNow.add(Calendar.DAY_OF_MONTH, day);
			String remindDate = format.format(cNow.getTime());
			String today = format.format(new Date());
			// Only an exact day match counts, and an unparseable date also yields false.
			int remindOffset = remindDate.compareTo(today);

			if (0 == remindOffset) {
				return true;
			}
		} catch (ParseException e) {

		}

		return false;
	}

	/**
	 * Callers pass only non-empty lists; with an empty one, the trailing-separator trim would call
	 * substring with end -1 and throw.
	 */
	private void notify(boolean beforeOrAfter, List<VaccineDose> list) {
		StringBuilder builder = new StringBuilder();
		for (VaccineDose dose : list) {
			String val = context.getString(R.string.vaccine_dose_name,
					dose.getVaccineDesc(), dose.getDose_name());
			builder.append(val).append("，");
		}
		DBUserOperator dbUserOperator2 = new DBUserOperator(context);
		UserInfo userInfo = dbUserOperator2.findSelector();
		String vaccines = builder.substring(0, builder.length() - 1);
		String button = "您的宝宝" + userInfo.username;
		String notify;
		// true gives the wording for an upcoming dose, false the wording that the dose is about to
		// become overdue.
		if (beforeOrAfter)
			notify = button + "有" + vaccines + "将要接种，请点击查看";
		else
			notify = button + "有" + vaccines + "将要逾期，请点击查看";
		Utils.notify(context, "疫苗提醒", notify, new Intent(
				context, MainActivity.class));

	}

}
