/*
 * Checks the growing tips list and the tip detail screen. tipsFor adds a child with the given
 * birthday and opens the list. stages reads each group's age label, so a test can see which stages
 * a child's age selects. The detail test favourites a tip on the server and then takes it back.
 */
package com.nortaza.medical.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.GrowingTipDetailActivity;
import com.nortaza.medical.android.activity.GrowingTipsActivity;
import com.nortaza.medical.android.model.TipsGroup;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class GrowingTipsTest extends DiscoveryTestCase {

	private static GrowingTipsActivity tipsFor(LocalDate birthday) throws Exception {
		// A second call in the same test adds another child, and the list opened afterwards shows
		// that child's stages.
		addChild("小明", birthday.toString(), 1);
		GrowingTipsActivity screen = open(GrowingTipsActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.tips_list);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		return screen;
	}

	private static List<String> stages(GrowingTipsActivity screen) {
		ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.tips_list)).getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			out.add(((TipsGroup) adapter.getGroup(i)).age);
		}
		return out;
	}

	@Test
	public void tipsFromTheChildsStageOnOpenTheirPage() throws Exception {
		GrowingTipsActivity screen = tipsFor(LocalDate.now().minusMonths(2));
		// A two-month-old's list starts at the 1个月 stage, the latest one not beyond its age, and
		// goes on to the last stage.
		assertEquals(List.of("1个月", "3个月", "6个月", "1岁"), stages(screen));
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.tips_list);
		// The item at position 1 opens GrowingTipDetailActivity for tip 3, passing the title, id
		// and page URL as extras.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(GrowingTipDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("宝宝的抬头练习", detail.getStringExtra("title"));
		assertEquals(3, detail.getIntExtra("id", 0));
		assertTrue(page(detail.getStringExtra("url")).contains("锻炼颈部力量"));
	}

	@Test
	public void newbornsGetEveryStageAndOlderChildrenTheLastOne() throws Exception {
		// A three-day-old gets all five stages, starting with the newborn one. A three-year-old
		// gets only the last.
		assertEquals(List.of("新生儿", "1个月", "3个月", "6个月", "1岁"), stages(tipsFor(LocalDate.now().minusDays(3))));
		assertEquals(List.of("1岁"), stages(tipsFor(LocalDate.now().minusYears(3))));
	}

	@Test
	public void favouriteATipAndTakeItBack() throws Exception {
		JSONObject user = signIn();
		GrowingTipDetailActivity screen = open(GrowingTipDetailActivity.class, new Intent()
				.putExtra("title", "宝宝的抬头练习").putExtra("url", server.url() + "tip?id=3").putExtra("id", 3));
		View favourite = screen.findViewById(R.id.toptitle_img_right1);
		assertEquals(server.url() + "tip?id=3", shadowOf((WebView) screen.findViewById(R.id.tip_webView)).getLastLoadedUrl());
		favourite.performClick();
		waitUntil(() -> favourite.getTag().equals(R.drawable.collect_selected));
		JSONObject stored = server.find("favourites", "user_id", user.get("user_id"));
		// A tip is stored with model code "2", while the articles in ArticleTest use "1".
		assertEquals("2", stored.getString("modelcode"));
		assertEquals("3", stored.getString("modelid"));
		// After the other title-bar button, clicking the favourite again switches the tag back and
		// removes the stored row.
		screen.findViewById(R.id.toptitle_img_right).performClick();
		favourite.performClick();
		waitUntil(() -> favourite.getTag().equals(R.drawable.collection));
		assertTrue(server.table("favourites").isEmpty());
	}
}
