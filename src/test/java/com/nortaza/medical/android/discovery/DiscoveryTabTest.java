/*
 * Tests the discovery tab of MainActivity. Tabs are built from the server's channels, and each
 * channel page is a WebView. Article links reach the app through a JavaScript bridge, and the tab
 * also has a search box and a channel editor. The fields main and tabs are set by openTab or by a
 * test, and tabNames and shownPage read them afterwards. shownPage finds the NewsFrament whose
 * channel name matches the pager's current position. tap calls the bridge method by reflection, as
 * the page's script would.
 */
package com.nortaza.medical.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.ChannelActivity;
import com.nortaza.medical.android.activity.DiscoverDetailActivity;
import com.nortaza.medical.android.fragments.DiscoveryFragment;
import com.nortaza.medical.android.fragments.NewsFrament;
import com.nortaza.medical.android.model.ChannelItem;
import com.nortaza.medical.android.net.Constans;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryTabTest extends DiscoveryTestCase {

	private MainActivity main;
	private LinearLayout tabs;

	/**
	 * Opens MainActivity on the second entry of TAB_TAG and waits until channel tabs have been
	 * added, then returns their labels in order.
	 */
	private List<String> openTab() throws Exception {
		main = open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[1]));
		tabs = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
		waitUntil(() -> tabs.getChildCount() > 0);
		return tabNames();
	}

	private List<String> tabNames() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each tab's child view keeps its TextView as its tag, so the label is read through
			// the tag.
			names.add(((TextView) tabs.getChildAt(i).getTag()).getText().toString());
		}
		return names;
	}

	/** The web view of the channel page now shown. */
	private WebView shownPage() {
		// The pager's current index is also an index into tabNames, so the fragment whose
		// "channel" argument has that name is the page on screen. Fragments without a view are
		// skipped.
		int item = ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewsFrament && f.getView() != null && tabNames().get(item)
					.equals(((ChannelItem) f.getArguments().getSerializable("channel")).getName())) {
				return (WebView) f.getView().findViewById(R.id.news_web);
			}
		}
		return null;
	}

	/** A tap on a link of the page: the page's script calls the app's "discovery" object. */
	private static void tap(WebView web, String[] link) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("discovery");
		// The four String parameters match the four groups that links() captures. setAccessible
		// lets reflection call the method whatever the access of the bridge's class.
		Method click = bridge.getClass().getMethod("clickOnAndroid", String.class, String.class, String.class, String.class);
		click.setAccessible(true);
		click.invoke(bridge, (Object[]) link);
	}

	@Test
	public void beforeTheChannelsComeTheSearchWaits() throws Exception {
		// With no active network the channels never arrive, so the later search click and Enter
		// key must run against an empty tab row without adding tabs.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[1]));
		idleFor(1000);
		main.findViewById(R.id.iv_discovery_search).performClick();
		main.findViewById(R.id.et_discovery).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildCount());
	}

	@Test
	public void channelsThatComeAfterTheMainScreenClosedBuildNothing() throws Exception {
		List<Runnable> requests = new ArrayList<>();
		// AsyncTasks are collected in requests instead of being run, so the test decides when they
		// run.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("changeTab", MainActivity.TAB_TAG[1])).setup();
		LinearLayout channelTabs = (LinearLayout) screen.get().findViewById(R.id.mRadioGroup_content);
		// The activity is destroyed before any queued request runs. channelTabs was fetched
		// earlier so it can still be checked afterwards.
		screen.pause().stop().destroy();
		for (Runnable request : requests) {
			request.run();
		}
		idleFor(1000);
		assertEquals(0, channelTabs.getChildCount());
	}

	@Test
	public void channelsAreTabsAndATapOnAnArticleOpensIt() throws Exception {
		assertEquals(List.of("资讯", "视频", "活动"), openTab());
		WebView web = shownPage();
		String url = shadowOf(web).getLastLoadedUrl();
		// The first channel's page is loaded with 0.0,0.0 as the location.
		assertEquals(Constans.path + "discovernews?latitudelongitude=0.0,0.0", url);
		List<String[]> links = links(page(url));
		assertEquals(2, links.size());
		// Each link holds the four bridge arguments. Index 3 is the title here, and index 2 is the
		// id that the search test compares with "4".
		assertEquals("百日咳的早期症状", links.get(0)[3]);

		// onPageStarted gives the client the page's URL. The next test shows that a tap made under
		// another host's URL starts nothing.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		tap(web, links.get(0));
		Intent detail = nextStarted();
		assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("modelid"));
		assertTrue(page(detail.getStringExtra("url")).contains("阵发性痉挛性咳嗽"));

		// A click on the second tab switches the pager, and that page loads the media URL with
		// type 1.
		tabs.getChildAt(1).performClick();
		idleFor(100);
		assertEquals(Constans.path + "medias?mediatypeId=1", shadowOf(shownPage()).getLastLoadedUrl());
	}

	@Test
	public void aPageFromAnotherHostCannotOpenArticles() throws Exception {
		openTab();
		WebView web = shownPage();
		String[] link = links(page(shadowOf(web).getLastLoadedUrl())).get(0);
		// The page is reported as started on another host just before the tap, so the bridge call
		// must not open a detail screen.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/news", null);
		tap(web, link);
		assertNull(nextStarted());
	}

	@Test
	public void searchShowsTheMatchingArticlesOfTheChannelOrAllForNoWords() throws Exception {
		openTab();
		// With an empty box the search still reloads the page, with an empty search_word, and both
		// articles stay listed.
		main.findViewById(R.id.iv_discovery_search).performClick();
		String all = shadowOf(shownPage()).getLastLoadedUrl();
		assertEquals(Constans.path + "discovernews?latitudelongitude=0.0,0.0&search_word=", all);
		assertEquals(2, links(page(all)).size());

		((EditText) main.findViewById(R.id.et_discovery)).setText("百日咳");
		main.findViewById(R.id.iv_discovery_search).performClick();
		List<String[]> links = links(page(shadowOf(shownPage()).getLastLoadedUrl()));
		assertEquals(1, links.size());
		// One word narrows the list to the single article with id 4.
		assertEquals("4", links.get(0)[2]);
	}

	@Test
	public void channelEditorChangesTheTabsAndNewChannelsStartUnselected() throws Exception {
		JSONObject channel = new JSONObject();
		channel.put("id", 4);
		channel.put("name", "专栏");
		channel.put("weight", 5);
		channel.put("url", "discovernews");
		// Channel 4 is on the server but not among the first tabs, so the editor starts it in the
		// other grid.
		server.table("channels").add(channel);
		assertEquals(List.of("资讯", "视频", "活动"), openTab());

		main.findViewById(R.id.button_more_columns).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		ChannelActivity editor = open(ChannelActivity.class, edit);
		GridView mine = (GridView) editor.findViewById(R.id.user_gridview);
		GridView others = (GridView) editor.findViewById(R.id.other_gridview);
		assertEquals(1, others.getCount());
		// One click moves it into mine, making four. Of the four clicks on position 0 of mine,
		// three remove the original channels. The count of 1 afterwards shows the last channel is
		// not removed.
		others.performItemClick(null, 0, 0);
		for (int i = 0; i < 4; i++) {
			mine.performItemClick(null, 0, 0);
		}
		assertEquals(1, mine.getCount());
		assertEquals("专栏", mine.getItemAtPosition(0));
		editor.findViewById(R.id.toptile_left_rel).performClick();
		assertEquals(DiscoveryFragment.CHANNELRESULT, shadowOf(editor).getResultCode());

		// Passing the editor's result back to main rebuilds the tabs from the edited list.
		shadowOf(main).receiveResult(edit, DiscoveryFragment.CHANNELRESULT, null);
		assertEquals(List.of("专栏"), tabNames());
	}
}
