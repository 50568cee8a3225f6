/*
 * Drives push messages through the app's PUSH_MESSAGE broadcast and checks the results with
 * Robolectric shadows. It checks the posted notification, the unread counts on the more tab, and
 * which screen a tap opens. MyPushMessageReceiver.handleNoticeType is called directly to map each
 * notice type and subtype to its target screen and extras. The splash ad is checked to open the
 * screen its custom content names. After a child is added, a later start of the splash screen is
 * expected to send this phone's push id, stored under "tag_push", to the server along with the
 * child.
 */
package com.nortaza.medical.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.more.NewGiftActivity;
import com.nortaza.medical.android.client.more.NoticeMessageActivity;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.qa.QAReplayActivity;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.welcome.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessageTest extends AppTestCase {

	@Test
	public void pushMessageIsNotifiedAndCountedOnTheMoreTab() throws Exception {
		addChild("小明", "2026-06-01", 1);
		signIn();
		MainActivity main = open(MainActivity.class, new Intent().putExtra("changeTab", "more"));
		// The custom content is a JSON string with main_type 3 and sub_type 1. A tap on this
		// notice is expected to open NoticeMessageActivity on page 1.
		app().sendBroadcast(new Intent("com.nortaza.medical.android.action.PUSH_MESSAGE").putExtra("title", "医院通知")
				.putExtra("description", "明天门诊停诊").putExtra("custom_content", "{\"main_type\":3,\"sub_type\":1}"));
		// Runs the queued main-looper work, so the receiver has posted the notification and
		// updated the counts before they are read.
		idleFor(0);
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("医院通知", shadowOf(n).getContentTitle());
		assertEquals("明天门诊停诊", shadowOf(n).getContentText());
		// Child 4 of the tab bar is the more tab, which carries the tab_notice count badge.
		View moreTab = ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4);
		assertEquals("1", ((TextView) moreTab.findViewById(R.id.tab_notice)).getText());
		assertEquals("1", ((TextView) main.findViewById(R.id.my_notice_push_count_tv)).getText());
		// Sending the content PendingIntent stands in for a tap, and nextStarted then returns the
		// activity it started.
		n.contentIntent.send();
		Intent tapped = nextStarted();
		assertEquals(NoticeMessageActivity.class.getName(), tapped.getComponent().getClassName());
		NoticeMessageActivity notices = open(NoticeMessageActivity.class, tapped);
		// The page index matches sub_type 1 from the pushed custom content.
		assertEquals(1, ((ViewPager) notices.findViewById(R.id.viewPager)).getCurrentItem());
		// opening the notices from the more tab clears both counts
		main.findViewById(R.id.toptile_right_rel).performClick();
		assertEquals(View.GONE, moreTab.findViewById(R.id.tab_notice).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.my_notice_push_count).getVisibility());
	}

	@Test
	public void noticeTypesOpenTheirScreens() {
		Context c = app();
		// This message has only a title and no custom content, so its notice is expected to fall
		// back to opening MainActivity.
		app().sendBroadcast(new Intent("com.nortaza.medical.android.action.PUSH_MESSAGE").putExtra("title", "提示"));
		idleFor(0);
		Notification plain = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(MainActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
		// handleNoticeType is called with main type, sub type, id, a flag and the context. Main
		// type 2 is expected to open QAReplayActivity, with the id passed as the long extra tag_id
		// (7 here).
		Intent qa = MyPushMessageReceiver.handleNoticeType(2, 0, 7, true, c);
		assertEquals(QAReplayActivity.class.getName(), qa.getComponent().getClassName());
		assertEquals(7L, qa.getLongExtra("tag_id", 0));
		// Main type 4 is expected to open the reservation list, with the sub type passed as the
		// int extra "type" and isReEndPage set to true.
		Intent booking = MyPushMessageReceiver.handleNoticeType(4, 1, 0, false, c);
		assertEquals(BabyReservationListActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(1, booking.getIntExtra("type", 0));
		assertTrue(booking.getBooleanExtra("isReEndPage", false));
		assertEquals(NewGiftActivity.class.getName(),
				MyPushMessageReceiver.handleNoticeType(5, 0, 0, true, c).getComponent().getClassName());
		// Main type 1 with sub type 2 is expected to open MainActivity with tab index 2 selected.
		Intent home = MyPushMessageReceiver.handleNoticeType(1, 2, 0, true, c);
		assertTrue(((ViewGroup) open(MainActivity.class, home).findViewById(R.id.main_tabs)).getChildAt(2).isSelected());
	}

	@Test
	public void splashAdOpensTheScreenOfItsCustomContent() throws Exception {
		// The custom content is stored with a backslash before each quote. The test expects the
		// splash screen to read it as main_type 2 with question id 3.
		server.table("loading").getJSONObject(0).put("custom_content", "{\\\"main_type\\\":2,\\\"data\\\":{\\\"qid\\\":3}}");
		View ad = Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.pre_load_image);
		Intent[] next = new Intent[1];
		// The click is repeated inside the wait because the ad only leads somewhere once its data
		// has loaded; until then nextStarted gives null. The one-element array lets the lambda
		// hand back the started Intent.
		waitUntil(() -> {
			ad.performClick();
			return (next[0] = nextStarted()) != null;
		});
		assertEquals(QAReplayActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(3L, next[0].getLongExtra("tag_id", 0));
	}

	@Test
	public void createNoticeCarriesThisPhonesPushId() throws Exception {
		signIn();
		UserInfo child = addChild("小明", "2026-06-01", 1);
		// The push id is expected to be stored already, once a signed-in user has a child.
		String pushId = app().getSharedPreferences("Data", Context.MODE_PRIVATE).getString("tag_push", "");
		assertFalse(pushId.isEmpty());
		// a later start tells the server which child this phone follows
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The server keys pushTargets rows by the push token. The test waits for the row the new
		// start creates and expects it to name the added child.
		waitUntil(() -> server.find("pushTargets", "token", pushId) != null);
		assertEquals(child.child_id, server.find("pushTargets", "token", pushId).getString("childrenId"));
	}
}
