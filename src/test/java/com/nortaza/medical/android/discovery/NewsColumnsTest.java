/*
 * Tests the news column fragment on its own, hosted in a plain FragmentActivity. showColumns
 * attaches a MessageFragment and runs the pending transaction at once, so the fragment's view
 * exists when it returns. shownList waits first for the column pager and then for the current
 * column's list. The tests open articles from a row and from a focus image, and check paging in
 * pages of ten. SearchTest reuses showColumns.
 */
package com.nortaza.medical.android.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.fragments.MessageBaseFragment;
import com.nortaza.medical.android.fragments.MessageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The other version of the discovery tab: news columns with focus images. */
public class NewsColumnsTest extends DiscoveryTestCase {

	static MessageFragment showColumns() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MessageFragment news = new MessageFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
		// Without running the pending transaction now, the fragment would not be added yet and
		// getView() would still be null for callers.
		host.getSupportFragmentManager().executePendingTransactions();
		return news;
	}

	/** The article list of the column page now shown, once it has rows. */
	private static ListView shownList(MessageFragment news) throws Exception {
		ViewPager pager = (ViewPager) news.getView().findViewById(R.id.message_layout_pager);
		waitUntil(() -> pager.getAdapter().getCount() > 0);
		// The column page is taken from the child fragment manager at the pager's current index.
		Fragment page = news.getChildFragmentManager().getFragments().get(pager.getCurrentItem());
		ListView list = (ListView) page.getView().findViewById(android.R.id.list);
		// A count above 1 means article rows have arrived, not just the one extra item.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void columnsListTheirArticlesAndFocusImagesOpenThem() throws Exception {
		MessageFragment news = showColumns();
		ListView list = shownList(news);
		ViewPager pager = (ViewPager) news.getView().findViewById(R.id.message_layout_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("最新资讯", pager.getAdapter().getPageTitle(0));
		// Three items are two article rows plus the extra item.
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 opens MessageDetailsActivity for article 4.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(MessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("id", 0));

		ViewPager focus = (ViewPager) news.getView().findViewById(R.id.viewPager);
		waitUntil(() -> focus.getAdapter() != null);
		assertEquals(2, focus.getAdapter().getCount());
		// There are two focus images, and the first one opens article 5.
		focus.getChildAt(0).performClick();
		assertEquals(5, nextStarted().getIntExtra("id", 0));
	}

	@Test
	public void aFullPageOfTenAsksForTheNextAndAShortOneEndsPaging() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten copies of article 4 get new ids 100 to 109 and distinct release dates, so the
			// first column has 12 articles.
			JSONObject a = (JSONObject) server.find("articles", "id", 4).clone();
			a.put("id", 100 + i);
			a.put("releaseDate", "2026-10-0" + i);
			server.table("articles").add(a);
		}
		MessageFragment news = showColumns();
		ListView list = shownList(news);
		// 11 items are a full first page of ten plus the extra item.
		assertEquals(11, list.getAdapter().getCount());
		MessageBaseFragment page = (MessageBaseFragment) news.getChildFragmentManager().getFragments().get(0);
		// First visible 1 plus 10 visible reaches the total of 11. That reaches the end of the
		// list and asks for the next page, which adds the remaining 2 articles and brings the
		// count to 13.
		page.onScroll(list, 1, 10, 11);
		waitUntil(() -> list.getAdapter().getCount() == 13);
		// The second page held 2 rows, fewer than ten, so reaching the end again requests nothing
		// and the count stays 13.
		page.onScroll(list, 3, 10, 13);
		idleFor(500);
		assertEquals(13, list.getAdapter().getCount());
	}
}
