/*
 * Tests the recommended-apps list and the share web screen, neither of which needs a signed-in
 * user. The list loads asynchronously, so the test waits for its adapter and then checks a row's
 * texts and the address a tap starts. The share screen gets a ShareBean extra, and the test checks
 * that its title, the page its web view loads and its share button come from that bean.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.AppRecommendActivity;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.share.ShareWebActivity;

import org.junit.Test;

/** Recommended apps, and a shared web page. */
public class RecommendAndShareTest extends MoreCase {

	@Test
	public void theAppsInUseAreListedAndATapOpensTheirDownload() throws Exception {
		AppRecommendActivity screen = open(AppRecommendActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.app_recommend_list);
		waitUntil(() -> list.getAdapter() != null);
		// Two apps are listed, and row 0 is read for its title and summary.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("宝宝相册", text(first, R.id.message_text_title));
		assertEquals("记录宝宝成长的每一刻", text(first, R.id.message_summary));
		// Tapping position 1 starts the second app's download address, which started returns as
		// the intent's data string.
		list.performItemClick(first, 1, 0);
		assertEquals("http://apps.example/songs.apk", started());
	}

	@Test
	public void aSharedPageShowsItsTitleAndLoadsItsAddress() throws Exception {
		ShareBean bean = new ShareBean();
		bean.setShareTitle("春季接种指南");
		// The shared page points at the test server, so the web view has a reachable address.
		bean.setUrl(server.url() + "article?id=1");
		ShareWebActivity screen = open(ShareWebActivity.class, new Intent().putExtra("share", bean));
		assertEquals("春季接种指南", text(screen.getWindow().getDecorView(), R.id.main_title_TextView));
		assertEquals(bean.getUrl(), shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("分享", text(screen.getWindow().getDecorView(), R.id.toptitle_btn_right));
		// Clicking the share button only has to run without an exception; nothing is asserted
		// after it.
		screen.findViewById(R.id.toptile_right_rel).performClick();
	}
}
