/*
 * Posts a reminder notification each time a child's age in months reaches a new threshold. The
 * thresholds (child_ages) and the messages (child_notices) are resource arrays matched by index.
 * ChildNoticePrefence stores, per child, the highest threshold already notified, so each threshold
 * fires at most once per child. checkChildrenAge finds the bracket for the current age and
 * compares it with the stored value. It posts a notice and saves the new value only when the
 * bracket is higher.
 */
package com.nortaza.medical.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.TextNotification;
import com.nortaza.medical.android.client.bean.ChildNoticePrefence;
import com.nortaza.medical.android.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChildrenAgeNoticeUtil {
	
	private Context context;
	private int[] ages;
	private String[] notices;
	private ChildNoticePrefence preference;
	
	public ChildrenAgeNoticeUtil(Context context) {
		this.context = context;
		preference = new ChildNoticePrefence(context);
		ages = context.getResources().getIntArray(R.array.child_ages);
		notices = context.getResources().getStringArray(R.array.child_notices);
	}
	
	public void  checkChildrenAge(UserInfo currentUser) {
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//当前时间  
		String today = formatter.format(curDate); 
		
		// The age is the month difference between today and the birthday, with both dates in
		// yyyy-MM-dd form.
		int age = DateUtils.getAgeMonthCount(today, currentUser.birthDay);//月份年龄差
		
		Log.v("agenotice", "age:"+age);
		
		DateUtils.getAgeCountString(today, currentUser.birthDay);//年龄差
		
		String titleString = "温馨提示";
		
		int ageTag = -1;
		// The loop picks the largest threshold not above the age. With thresholds 1, 3, 6 and an
		// age of 4, the first larger entry is 6 at index 2, so ageTag is 1 (threshold 3). An age
		// below the first threshold, or at or above the last, leaves ageTag at -1, and no notice
		// is sent.
		for (int i = 0; i < ages.length; i++) {
			if (age < ages[i]) {
				ageTag = i-1;
				break;
			}
		}
		
		if (ageTag >= 0) {
			
			Log.v("agenotice", "ageTag:"+ages[ageTag]+" saved age:"+preference.getChildAge(currentUser.child_id));
			
			// Comparing against the saved value means a repeated check within the same bracket
			// does nothing.
			if (ages[ageTag] > preference.getChildAge(currentUser.child_id)) {
				//提示
				Intent intent = UriUtils.getReservationIntent();
				// The notification opens the reservation screen, with "main" as its back URI.
				UriUtils.appendBackUri(intent, UriUtils.createUri("main").toString());
				
				notify(titleString , notices[ageTag], intent);
				
				// The threshold is saved after notifying, so the next check in this bracket stays
				// silent.
				preference.setChildAge(currentUser.child_id, ages[ageTag]);
			}
			
			Log.v("agenotice", " saved age:"+preference.getChildAge(currentUser.child_id));
		}
		
	}
	
	private void notify(String title, String noticeContent, Intent intent){
		// A missing title, missing content or null intent returns silently without posting
		// anything.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(noticeContent) || intent == null)
			return;
		
		TextNotification.NotifyContent notifyContent = new TextNotification.NotifyContent();
        notifyContent.setContentText(noticeContent);
        notifyContent.setContentTitle(title);
        notifyContent.setTicker(title);
        notifyContent.setPendingIntent(PendingIntent.getActivity(context, 0, intent, 0));
        Notification notification = new TextNotification(notifyContent).createNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from elapsed realtime cut down to an int, so successive notices normally
        // get different ids and stack rather than replace one another.
        notificationManager.notify(Long.valueOf(SystemClock.elapsedRealtime()).intValue(), notification);
	}
}
