/*
 * Tests the feedback screens against the test server: writing feedback in the editor, sending
 * feedback with a contact for a child, the paged list of the user's own feedback with its replies,
 * and the sign-in check. The two static helpers set up the data. feedback stores a record with
 * replies in the server's "feedbacks" table, and list waits for the list screen to fill its rows.
 * Each test signs in first. Some tests seed records before opening a screen, and the rest read the
 * table afterwards to see what a submit stored.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.EditFeedbackActivity;
import com.nortaza.medical.android.activity.FeedbackInfoActivivity;
import com.nortaza.medical.android.activity.FeedbackListActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.model.FeedBack;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Writing feedback and reading the answers to it. */
public class FeedbackTest extends MoreCase {

	/**
	 * Builds one feedback record for the given user and adds it to the server's feedbacks table.
	 * Each extra string becomes one reply stamped with the record's own date. With no replies,
	 * replylist is an empty array, and the list test relies on that to find the answer list
	 * hidden. The record is returned so a test can read it.
	 */
	static JSONObject feedback(Object userId, String content, String date, String... replies) {
		JSONObject f = new JSONObject();
		f.put("user_id", userId);
		f.put("content", content);
		f.put("regeditDate", date);
		JSONArray list = new JSONArray();
		for (String r : replies) {
			list.add(new JSONObject().fluentPut("replycontent", r).fluentPut("replytime", date));
		}
		f.put("replylist", list);
		server.table("feedbacks").add(f);
		return f;
	}

	/**
	 * Finds the pull-to-refresh list and waits until its wrapped adapter has at least one row. It
	 * only suits screens whose server data holds feedback; the empty case is checked through
	 * view_empty instead.
	 */
	static PullToRefreshListView list(FeedbackListActivity screen) throws InterruptedException {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_feedback);
		waitUntil(() -> rows(list).getCount() > 0);
		return list;
	}

	@Test
	public void writtenFeedbackIsKept() throws Exception {
		// signIn returns the user's record, whose user_id the stored feedback must carry.
		JSONObject me = signIn();
		EditFeedbackActivity screen = open(EditFeedbackActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_feed)).setText("希望增加夜间模式");
		screen.findViewById(R.id.btn_commit).performClick();
		// The editor closes itself after a successful submit, so its finishing shows the request
		// is done before the toast and the table are checked.
		waitUntil(screen::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JSONObject kept = server.find("feedbacks", "content", "希望增加夜间模式");
		assertEquals(me.get("user_id"), kept.get("user_id"));
	}

	@Test
	public void theListShowsMyFeedbackNewestFirstWithItsAnswers() throws Exception {
		JSONObject me = signIn();
		// The older record has two answers and the newer one has none. With newest first, row 0 is
		// the answerless record and row 1 the answered one.
		feedback(me.get("user_id"), "提醒不准时", "2026-03-01 08:00:00", "已修复，请更新版本。", "感谢反馈");
		feedback(me.get("user_id"), "希望增加夜间模式", "2026-03-02 08:00:00");
		FeedbackListActivity screen = open(FeedbackListActivity.class, new Intent());
		PullToRefreshListView list = list(screen);
		assertEquals(2, rows(list).getCount());
		View newest = row(list.getRefreshableView(), 0);
		assertEquals("希望增加夜间模式", text(newest, R.id.tv_feed));
		// A record whose replylist is empty hides its nested answer list.
		assertEquals(View.GONE, newest.findViewById(R.id.lv_anwser).getVisibility());
		View answered = row(list.getRefreshableView(), 1);
		assertEquals("2026-03-01 08:00:00", text(answered, R.id.tv_feeddate));
		ListView answers = (ListView) answered.findViewById(R.id.lv_anwser);
		assertEquals(2, answers.getAdapter().getCount());
		assertEquals("已修复，请更新版本。", text(row(answers, 0), R.id.tv_replycontent));
		// The write button on the list opens the editor.
		screen.findViewById(R.id.btn_feedback).performClick();
		assertEquals(EditFeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void feedbackWithContactIsSentForTheChild() throws Exception {
		signIn();
		UserInfo child = addChild("小明", "2026-06-01", 1);
		FeedbackInfoActivivity screen = open(FeedbackInfoActivivity.class, new Intent());
		((EditText) screen.findViewById(R.id.feed_back_edit)).setText("很好用");
		((EditText) screen.findViewById(R.id.feed_back_contact)).setText("13900000000");
		// Lets the text watcher run. The counter shows the length of the typed text, so the three
		// characters of "很好用" give "3".
		idleFor(10);
		assertEquals("3", text(screen.getWindow().getDecorView(), R.id.feed_back_count));
		screen.findViewById(R.id.feed_back_submit).performClick();
		// The submit is asynchronous, so the test waits for the success toast rather than checking
		// at once.
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.feed_back_edit));
		JSONObject kept = server.find("feedbacks", "content", "很好用");
		// The stored feedback is tied to the child added before the screen opened, through
		// client_id, and also keeps the typed contact.
		assertEquals(child.child_id, kept.getString("client_id"));
		assertEquals("13900000000", kept.getString("contact"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		signIn();
		// Counting the table beforehand lets the last assertion show that neither refused submit
		// stored anything.
		int before = server.table("feedbacks").size();
		EditFeedbackActivity edit = open(EditFeedbackActivity.class, new Intent());
		edit.findViewById(R.id.btn_commit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		FeedbackInfoActivivity info = open(FeedbackInfoActivivity.class, new Intent());
		info.findViewById(R.id.feed_back_submit).performClick();
		assertEquals("您没有输入意见或者建议，请输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.table("feedbacks").size());
	}

	@Test
	public void withNoFeedbackTheListSaysSoAndSignedOutItAsksForSignIn() throws Exception {
		signIn();
		FeedbackListActivity screen = open(FeedbackListActivity.class, new Intent());
		// With no feedback for this user, the empty view replaces the list.
		waitUntil(() -> screen.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(screen.findViewById(R.id.view_empty), R.id.tv_content));
		// Clearing the token signs the user out, so opening the list again must start the login
		// screen instead.
		new UserSharePrefence(app()).setUserToken("");
		open(FeedbackListActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), started());
	}

	@Test
	public void aPullUpAddsTheNextPageAndAPullDownStartsOver() throws Exception {
		JSONObject me = signIn();
		// i runs from 10 to 30, giving 21 records. The two-digit seconds keep the date strings in
		// the same order as the times.
		for (int i = 10; i < 31; i++) {
			feedback(me.get("user_id"), "反馈" + i, "2026-03-01 08:00:" + i);
		}
		FeedbackListActivity screen = open(FeedbackListActivity.class, new Intent());
		PullToRefreshListView list = list(screen);
		// The first page holds 20 of the 21 records.
		assertEquals(20, rows(list).getCount());
		list.pullUpToRefresh();
		// A pull-up fetches the next page, which holds only the one remaining record: 20 + 1 = 21.
		waitUntil(() -> rows(list).getCount() == 21);
		// Row 20 is the oldest record (seconds 10), which confirms newest-first order across
		// pages.
		assertEquals("反馈10", ((FeedBack) rows(list).getItem(20)).getContent());
		list.pullDownToRefresh();
		// A pull-down reloads from page one and replaces the rows, so the count drops back to 20.
		waitUntil(() -> rows(list).getCount() == 20);
		assertTrue(!list.isRefreshing());
	}

	@Test
	public void theListOpenedAgainStartsFromTheFirstPage() throws Exception {
		JSONObject me = signIn();
		for (int i = 10; i < 31; i++) {
			feedback(me.get("user_id"), "反馈" + i, "2026-03-01 08:00:" + i);
		}
		FeedbackListActivity first = open(FeedbackListActivity.class, new Intent());
		PullToRefreshListView list = list(first);
		list.pullUpToRefresh();
		waitUntil(() -> rows(list).getCount() == 21);
		// A fresh list screen must not carry over the page reached by the earlier pull-up.
		PullToRefreshListView again = list(open(FeedbackListActivity.class, new Intent()));
		assertEquals(20, rows(again).getCount());
		// Row 0 of the new screen is the newest record (seconds 30).
		assertEquals("反馈30", ((FeedBack) rows(again).getItem(0)).getContent());
	}
}
