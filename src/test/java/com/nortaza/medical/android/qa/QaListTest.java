/*
 * Tests the Q&A tab of MainActivity. openTab opens the tab and waits until the first type's list
 * has rows. list gives a page's question ListView, or null until that list holds rows beyond its
 * headers, so it doubles as a wait condition. id reads the question id of a row, counted after the
 * headers. The tests check the type names, the order of questions and their counts, that the ad
 * opens a question, the read count, paging in tens with pull-to-refresh, sign-in before asking,
 * and a question whose author has no gender.
 */
package com.nortaza.medical.android.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.qa.bean.QAListBean;

import org.junit.Test;

/** The Q&A tab: types, the ad, the questions of a type page by page, opening and asking. */
public class QaListTest extends AppTestCase {

	/**
	 * Shared with the other Q&A tests through a static import.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The Q&A tab, waited for until its types and the list of the first type have come. */
	static MainActivity openTab() throws InterruptedException {
		MainActivity main = open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[2]));
		waitUntil(() -> list(main.findViewById(R.id.viewPager), 0) != null);
		return main;
	}

	/** The question list of a page of the tab's pager, once its first page has come. */
	public static ListView list(View pager, int page) {
		// Returns null while the pager, or the child at that index, does not exist yet.
		View v = pager == null ? null : ((ViewPager) pager).getChildAt(page);
		ListView list = v == null ? null : ((PullToRefreshListView) v.findViewById(R.id.listView)).getRefreshableView();
		// getCount includes header views, so a list is returned only once it holds at least one
		// question.
		return list != null && list.getCount() > list.getHeaderViewsCount() ? list : null;
	}

	static long id(ListView list, int row) {
		// Row 0 is the first question after the headers.
		return ((QAListBean) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getQuestion_id();
	}

	@Test
	public void tabShowsTypesAdAndQuestionsWithTheirCounts() throws Exception {
		MainActivity main = openTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_indicator).getVisibility());
		assertEquals("疫苗问答", text(main.getWindow().getDecorView(), R.id.tv_tab_left));
		assertEquals("育儿交流", text(main.getWindow().getDecorView(), R.id.tv_tab_right));
		ListView list = list(main.findViewById(R.id.viewPager), 0);
		// the question on top first, then the newest
		assertEquals(3, list.getCount() - list.getHeaderViewsCount());
		assertEquals(1, id(list, 0));
		assertEquals(3, id(list, 1));
		assertEquals(2, id(list, 2));
		// getView builds a fresh row for question 2, so its counts can be read without scrolling.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals("小雨妈妈", text(row, R.id.user_name));
		assertEquals("2", text(row, R.id.user_reply_num));
		assertEquals("1", text(row, R.id.doctor_reply_num));
		assertEquals("1", text(row, R.id.user_pinlun_num));
		assertEquals("35", text(row, R.id.user_view_num));
		// the ad leads to the question that its custom content names
		View ad = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		// The click is repeated until the ad's data has loaded and the started Intent is the one
		// for question 2.
		waitUntil(() -> {
			ad.performClick();
			Intent next = nextStarted();
			return next.getComponent().getClassName().equals(QAReplayActivity.class.getName())
					&& next.getLongExtra("tag_id", 0) == 2;
		});
	}

	@Test
	public void openingAQuestionCountsAReading() throws Exception {
		MainActivity main = openTab();
		ListView list = list(main.findViewById(R.id.viewPager), 0);
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent next = nextStarted();
		assertEquals(QAReplayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getLongExtra("tag_id", 0));
		// Opening question 2 is expected to raise its hit_count on the server from 35 to 36.
		waitUntil(() -> server.find("questions", "question_id", 2).getIntValue("hit_count") == 36);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingReloadsTheFirst() throws Exception {
		JSONObject q4 = server.find("questions", "question_id", 4);
		// Adds 12 copies of question 4, with ids 101 to 112 and dates from the 1st to the 12th, so
		// the second type has 13 questions.
		for (int i = 1; i <= 12; i++) {
			JSONObject q = (JSONObject) q4.clone();
			q.put("question_id", 100 + i);
			q.put("asktime", String.format("2026-10-%02d 08:00", i));
			server.table("questions").add(q);
		}
		MainActivity main = openTab();
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
		waitUntil(() -> list(main.findViewById(R.id.viewPager), 1) != null);
		ListView list = list(main.findViewById(R.id.viewPager), 1);
		int headers = list.getHeaderViewsCount();
		// The first load is expected to bring a page of 10.
		assertEquals(10, list.getCount() - headers);
		// Selecting the last row is expected to load the next page, bringing the total to 13.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() - headers == 13);
		// Question 4 is expected first and the copy with id 101, the oldest copy, last.
		assertEquals(4, id(list, 0));
		assertEquals(101, id(list, 12));
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		// A pull-down refresh is expected to reload only the first page, so the count drops back
		// to 10.
		pull.pullDownToRefresh();
		waitUntil(() -> !pull.isRefreshing());
		assertEquals(10, list.getCount() - headers);
	}

	@Test
	public void askingNeedsASignedInUser() throws Exception {
		MainActivity main = openTab();
		main.findViewById(R.id.iv_question).performClick();
		// Without a signed-in user, the ask button is expected to lead to the sign-in screen.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn();
		main.findViewById(R.id.iv_question).performClick();
		Intent next = nextStarted();
		assertEquals(QASubmitActivity.class.getName(), next.getComponent().getClassName());
		// Asking from page 0 is expected to pass type id 1.
		assertEquals(1, next.getLongExtra(QASubmitActivity.TAG_TYPE_ID, 0));
		assertFalse(main.isFinishing());
	}

	@Test
	public void aQuestionOfAUserWithoutPhotoOrGenderIsListed() throws Exception {
		// The copy of question 3 becomes id 5 with a newer date and no gender. It is expected as
		// the second row and to show its author's name.
		JSONObject q = (JSONObject) server.find("questions", "question_id", 3).clone();
		q.put("question_id", 5);
		q.put("asktime", "2026-11-23 08:00");
		JSONObject form = (JSONObject) q.getJSONObject("userForm").clone();
		form.remove("gender");
		q.put("userForm", form);
		server.table("questions").add(q);
		MainActivity main = openTab();
		ListView list = list(main.findViewById(R.id.viewPager), 0);
		assertEquals(5, id(list, 1));
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("乐乐爸爸", text(row, R.id.user_name));
	}
}
