/*
 * Tests keyword search from the news column screen. searchBox opens the search dialog through the
 * column fragment's title-bar button and returns the latest dialog. results opens the result
 * screen directly, with the words in its "search" extra. It then waits until either the empty text
 * shows or the list has an adapter. Matches come from the server's articles.
 */
package com.nortaza.medical.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.activity.SearchResultActivity;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.Constans;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends DiscoveryTestCase {

	private static Dialog searchBox() {
		NewsColumnsTest.showColumns().getView().findViewById(R.id.toptile_right_rel).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static SearchResultActivity results(String words) throws Exception {
		SearchResultActivity screen = open(SearchResultActivity.class, new Intent().putExtra("search", words));
		waitUntil(() -> screen.findViewById(R.id.none_text).getVisibility() == View.VISIBLE
				|| ((ListView) screen.findViewById(R.id.listView)).getAdapter() != null);
		return screen;
	}

	@Test
	public void searchFindsArticlesByTitleOrSummaryAndOpensThem() throws Exception {
		Dialog box = searchBox();
		((EditText) box.findViewById(R.id.search_edit)).setText("疫苗 ");
		// The trailing space typed in the box is gone from the "search" extra.
		box.findViewById(R.id.search_btn).performClick();
		Intent next = nextStarted();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("疫苗", next.getStringExtra("search"));

		ListView list = (ListView) results("疫苗").findViewById(R.id.listView);
		// Four articles match, and the row at position 1 is checked by title.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("麻疹的预防与护理", ((MessageArticleInfo) list.getItemAtPosition(1)).title);
		// Position 0 opens article 6, whose URL is built from Constans.path.
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(MessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Constans.path + "article?id=6", detail.getStringExtra("url"));
	}

	@Test
	public void anEmptyKeywordIsAskedForAndNoMatchIsTold() throws Exception {
		Dialog box = searchBox();
		// With an empty box the search shows a toast asking for a keyword and starts no screen.
		box.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		SearchResultActivity screen = results("流感");
		// When nothing matches, the list is hidden with GONE.
		assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
	}
}
