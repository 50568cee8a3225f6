/*
 * Tests the "my consultations" and "my doctors" lists: showing them, opening a chat or doctor page
 * from a row, and unfollowing a doctor. The `connect` and `consult` helpers write rows straight
 * into the fake server's tables. This sets up state without going through the UI. Rows must be
 * added after `signIn` so they carry that user's id, and before the screen opens so its first load
 * sees them.
 */
package com.nortaza.medical.android.doctors;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.chat.activity.ChatActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.askdoctor.activity.AskRecorderActivity;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My consultations and my doctors (AskRecorderActivity), and leaving a doctor. */
public class MyDoctorsTest extends DoctorTestCase {

	static void connect(JSONObject user, int doctor) {
		JSONObject c = new JSONObject();
		c.put("user_id", user.get("user_id"));
		c.put("doctorId", doctor);
		server.table("connections").add(c);
	}

	/**
	 * `over` becomes `orderStatus` (1 means ended) and `evaluated` becomes `isEvaluate`. Each row
	 * gets a fresh server id so the chat intent can be matched back to it.
	 */
	static JSONObject consult(JSONObject user, int doctor, int over, int evaluated) {
		JSONObject c = new JSONObject();
		c.put("consultId", server.nextId());
		c.put("user_id", user.get("user_id"));
		c.put("doctorId", doctor);
		c.put("startime", "2026-12-10 10:00");
		c.put("orderStatus", over);
		c.put("isEvaluate", evaluated);
		c.put("score", "");
		c.put("orderAmount", "20");
		server.table("consults").add(c);
		return c;
	}

	@Test
	public void myDoctorsAreListedAndOneIsLeft() throws Exception {
		JSONObject me = signIn();
		connect(me, 501);
		connect(me, 503);
		AskRecorderActivity screen = open(AskRecorderActivity.class, new Intent());
		// The right tab switches to the followed-doctors list, which loads asynchronously, hence
		// the wait for two rows.
		screen.findViewById(R.id.tv_tab_right).performClick();
		assertEquals(true, screen.findViewById(R.id.tv_tab_right).isSelected());
		ListView list = list(screen.getWindow().getDecorView(), R.id.lv_doctor);
		waitUntil(() -> rows(list) == 2);
		View row = row(list, 0);
		assertEquals("李静", text(row, R.id.tv_name));
		assertEquals("东城区社区卫生服务中心", text(row, R.id.tv_site));
		// The consultation count of 2 comes from the seed's two consultations of doctor 501.
		assertEquals("2", text(row, R.id.tv_consulation));
		assertEquals("取消关注", text(row, R.id.concern));
		// Header offset plus 1 selects the second row, doctor 503.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("503", nextStarted().getStringExtra(DoctorDetailActivity.EXTRA_USER_ID));
		// `row` was built before the change and belongs to doctor 501; unfollowing it leaves 503
		// alone, both in the list and on the server.
		row.findViewById(R.id.concern).performClick();
		waitUntil(() -> rows(list) == 1);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals("陈敏", text(row(list, 0), R.id.tv_name));
		assertEquals(1, server.filter("connections", "user_id", me.get("user_id")).size());
	}

	@Test
	public void myConsultationsShowTheirStateNewestFirstAndOpenTheChat() throws Exception {
		JSONObject me = signIn();
		consult(me, 503, 1, 0);
		// Inserted second, this consultation is newer and so appears first in the list.
		JSONObject open = consult(me, 502, 0, 0);
		AskRecorderActivity screen = open(AskRecorderActivity.class, new Intent());
		ListView list = list(screen.getWindow().getDecorView(), R.id.lv_consulation);
		waitUntil(() -> rows(list) == 2);
		assertEquals("张伟", text(row(list, 0), R.id.tv_name));
		assertEquals("进行中", text(row(list, 0), R.id.isOver));
		assertEquals("已结束", text(row(list, 1), R.id.isOver));
		assertEquals("未评价", text(row(list, 1), R.id.tv_score));
		// The first data row, just past the header, is the open consultation with doctor 502.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = nextStarted();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(open.getString("consultId"), next.getStringExtra("consultId"));
		assertEquals("502", next.getStringExtra("talkingUserId"));
		assertEquals("张伟", next.getStringExtra("talkingUserName"));
	}

	@Test
	public void withoutSignInTheListsAskForIt() throws Exception {
		open(AskRecorderActivity.class, new Intent());
		// Opening the screen signed out sends the user to login; other starts may be queued first,
		// so each poll takes one.
		waitUntil(() -> {
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
	}
}
