/*
 * Drives the question search screens against the test server: typing a word or tapping a tag on
 * the search screen starts a result screen, and that screen's list is checked by its question ids.
 * The static helpers results, ids and tags are the shared steps. results clears the toast record
 * before it opens a screen, so a toast from an earlier step cannot end its wait. Tests change
 * server rows before a screen opens, so its first load sees the change, and one test takes the
 * network away so that the first page fails.
 */
package com.nortaza.medical.android.qa;

import static com.nortaza.medical.android.qa.QaListTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.QASearchResultListActivity;
import com.nortaza.medical.android.activity.SearchSubjectsAndTagsActivity;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.qa.bean.MyQAListBean;
import com.nortaza.medical.android.qa.bean.QAListBean;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Searching questions by a word or a tag, the questions of a tag, and the user's own questions. */
public class QaSearchTest extends AppTestCase {

	/** The question list of a search result screen, once its first page has come. */
	static ListView results(Intent intent) throws InterruptedException {
		// The wait below also ends on any toast, so a toast left from an earlier screen would end
		// it before the first page had come.
		ShadowToast.reset();
		QASearchResultListActivity screen = open(QASearchResultListActivity.class, intent);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
		// The wait ends on whichever comes first. After a failed load the list comes back with no
		// adapter, and the caller checks the toast instead.
		waitUntil(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		return list;
	}

	/**
	 * Item positions count header views, so the loop starts past them. Rows holding questions 4
	 * then 2 give "4,2".
	 */
	static String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			ids.append(ids.length() == 0 ? "" : ",").append(((QAListBean) list.getItemAtPosition(i)).getQuestion_id());
		}
		return ids.toString();
	}

	/** The tag cloud, waited for until its tags have come. */
	static ViewGroup tags(SearchSubjectsAndTagsActivity screen) throws InterruptedException {
		// The wait ends on the first child rather than a set count, so callers check the count
		// themselves.
		ViewGroup cloud = (ViewGroup) screen.findViewById(R.id.fl_tags);
		waitUntil(() -> cloud.getChildCount() > 0);
		return cloud;
	}

	@Test
	public void aWordFindsTheQuestionsThatHoldIt() throws Exception {
		SearchSubjectsAndTagsActivity screen = open(SearchSubjectsAndTagsActivity.class, new Intent());
		// Tapping search before any word is typed is expected to give only the prompt toast.
		screen.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_search_word)).setText("疫苗");
		screen.findViewById(R.id.tv_search).performClick();
		// The click only starts the result screen. Its Intent is taken from the started ones and
		// opened by results.
		Intent next = nextStarted();
		assertEquals(QASearchResultListActivity.class.getName(), next.getComponent().getClassName());
		ListView list = results(next);
		assertEquals("4,2", ids(list));
		// The position counts the headers, so headers + 1 is the second question, id 2. The screen
		// it starts is expected to carry that id under tag_id.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals(2, nextStarted().getLongExtra("tag_id", 0));
		// The server row is read inside the wait, so the test passes only once the view has
		// reached the server and the hit count has the asserted value.
		waitUntil(() -> server.find("questions", "question_id", 2).getIntValue("hit_count") == 36);
	}

	@Test
	public void aPullAfterAFailedFirstPageLoadsIt() throws Exception {
		// The active network info is kept so it can be put back after it is cleared to make the
		// first load fail.
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		Shadows.shadowOf(net).setActiveNetworkInfo(null);
		// The extras give the search text, the parameter name it is sent under, and the function
		// to call. This search is expected to give the same ids as the word test.
		ListView list = results(new Intent().putExtra(QASearchResultListActivity.KEY, "疫苗")
				.putExtra(QASearchResultListActivity.PARAM_WORD, "key")
				.putExtra(QASearchResultListActivity.FUNC, Constans.FunctionTagTable.searchforask));
		// With no network, the wait in results ends on this toast and not on an adapter.
		assertEquals("无返回", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(net).setActiveNetworkInfo(online);
		// The refreshable ListView sits inside the PullToRefreshListView, so its parent is the
		// pull view to drive.
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		pull.pullDownToRefresh();
		// The page has come back once the refresh is no longer running.
		waitUntil(() -> !pull.isRefreshing());
		assertEquals("4,2", ids(list));
	}

	@Test
	public void tagsAreOrderedByTheirQuestionsAndATagListsItsQuestions() throws Exception {
		SearchSubjectsAndTagsActivity screen = open(SearchSubjectsAndTagsActivity.class, new Intent());
		ViewGroup cloud = tags(screen);
		// Tags are expected in order of how many questions carry them, so the first child is the
		// tag with the most questions, two here.
		assertEquals(4, cloud.getChildCount());
		assertEquals("接种反应", text(cloud.getChildAt(0), R.id.search_tag_name));
		assertEquals("2", text(cloud.getChildAt(0), R.id.search_tag_count));
		cloud.getChildAt(0).findViewById(R.id.search_tag_name).performClick();
		// Tapping the tag's name opens a result screen holding that tag's questions, 4 then 3.
		assertEquals("4,3", ids(results(nextStarted())));
	}

	@Test
	public void theTagOrderFollowsTheQuestionsThatCarryEachTag() throws Exception {
		// Putting tag 4 on questions 2 and 3 before the screen loads changes the counts. The tag
		// at the top with count 3 shows the order is worked out from the questions.
		server.find("questions", "question_id", 2).put("tags", "1,4");
		server.find("questions", "question_id", 3).put("tags", "4");
		ViewGroup cloud = tags(open(SearchSubjectsAndTagsActivity.class, new Intent()));
		assertEquals("发烧", text(cloud.getChildAt(0), R.id.search_tag_name));
		assertEquals("3", text(cloud.getChildAt(0), R.id.search_tag_count));
	}

	@Test
	public void theTagScreenListsTheQuestionsOfItsTag() throws Exception {
		// QATagListActivity is not imported, so it lives in this package, and the test reads its
		// tagAdapter and tagListView fields directly.
		QATagListActivity screen = open(QATagListActivity.class, new Intent().putExtra("tag", "卡介苗"));
		waitUntil(() -> screen.tagAdapter != null);
		assertEquals(1, screen.tagAdapter.getCount());
		assertEquals(3, screen.tagAdapter.getItem(0).getQuestion_id());
		// Position 0 goes straight to the list. The Intent it starts is expected to carry question
		// 3 as tag_id.
		screen.tagListView.performItemClick(null, 0, 0);
		assertEquals(3, nextStarted().getLongExtra("tag_id", 0));
	}

	@Test
	public void myQuestionsAreThoseIAskedAndThoseIAnswered() throws Exception {
		// The signed-in user is made the asker of question 4 and the writer of answer 13 before
		// the screen loads.
		Object me = signIn().get("user_id");
		server.find("questions", "question_id", 4).put("user_id", me);
		server.find("answers", "answer_id", 13).put("user_id", me);
		MyQAListActivity screen = open(MyQAListActivity.class, new Intent());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		// Each of the two pager pages fills its list on its own, so the wait needs a first row on
		// both.
		waitUntil(() -> pager.getChildCount() == 2 && first(pager, 0) != null && first(pager, 1) != null);
		assertEquals(4, first(pager, 0).getQuestion_id());
		assertEquals(3, first(pager, 1).getQuestion_id());
	}

	static MyQAListBean first(ViewPager pager, int page) {
		// Each pager page is a ViewGroup whose first child is the pull-to-refresh list. The first
		// row after any headers is returned, or null while the list holds only headers.
		ListView list = ((PullToRefreshListView) ((ViewGroup) pager.getChildAt(page)).getChildAt(0)).getRefreshableView();
		return list.getCount() > list.getHeaderViewsCount() ? (MyQAListBean) list.getItemAtPosition(list.getHeaderViewsCount()) : null;
	}
}
