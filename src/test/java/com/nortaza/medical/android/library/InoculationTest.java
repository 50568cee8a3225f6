/*
 * Checks the inoculation site screens: provinces with their cities, a city's sites grouped by
 * district, a site's details and the map it leads to. The expandable lists are read through their
 * adapters, each group flattened into one string of its header texts, a colon and its children's
 * texts, so a whole list compares against one expected list. Taps go through tapChild, which
 * collapses earlier groups so the flat position of a group's first child follows from the group
 * index.
 */
package com.nortaza.medical.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.InoculationCity;
import com.nortaza.medical.android.client.bean.InoculationOrg;
import com.nortaza.medical.android.client.bean.InoculationProvince;
import com.nortaza.medical.android.client.knowledgelibrary.inoculation.CityInoculationActivity;
import com.nortaza.medical.android.client.knowledgelibrary.inoculation.InoculationActivity;
import com.nortaza.medical.android.client.knowledgelibrary.inoculation.InoculationMapActivity;
import com.nortaza.medical.android.client.knowledgelibrary.inoculation.OrgDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InoculationTest extends LibraryTestCase {

	/** The list once in, each group as its texts followed by its children's. */
	private static List<String> groups(ExpandableListView list) throws Exception {
		// The adapter is set only once the data has come in.
		waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Views come straight from the adapter, so children are read whether or not their
			// group is expanded; "B 北京市: 北京市" is a group's letter and name, a colon, then its one
			// child.
			String s = String.join(" ", texts(a.getGroupView(g, true, null, list))) + ":";
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s += " " + String.join(" ", texts(a.getChildView(g, c, false, null, list)));
			}
			out.add(s);
		}
		return out;
	}

	/** Taps the first child of a group. */
	private static Intent tapChild(ExpandableListView list, int group) {
		// With every earlier group collapsed, each of them takes one flat row, so this group's
		// first child sits at group + 1: for group 1 the rows are group 0, group 1, then the child
		// at 2.
		for (int g = 0; g < group; g++) {
			list.collapseGroup(g);
		}
		list.expandGroup(group);
		list.performItemClick(null, group + 1, 0);
		return nextStarted();
	}

	private static ExpandableListView list(android.app.Activity screen) {
		return (ExpandableListView) screen.findViewById(R.id.vaccine_library_list);
	}

	@Test
	public void provincesListTheirCitiesWithSites() throws Exception {
		InoculationActivity screen = open(InoculationActivity.class, new Intent());
		// 深圳市 has no site
		assertEquals(Arrays.asList("B 北京市: 北京市", "G 广东省: 广州市", "S 上海市: 上海市"), groups(list(screen)));
		// Group 1 is 广东省, and its first city with a site is 广州市, city id 3.
		Intent next = tapChild(list(screen), 1);
		assertEquals(CityInoculationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ((InoculationProvince.City) next.getSerializableExtra("city")).getCity_id());
	}

	@Test
	public void aCityListsItsSitesByDistrict() throws Exception {
		InoculationProvince.City city = new InoculationProvince.City();
		city.setCity_id(1);
		city.setCityName("北京市");
		CityInoculationActivity screen = open(CityInoculationActivity.class, new Intent().putExtra("city", city));
		// 朝阳区 has no site
		assertEquals(Arrays.asList("D 东城区: 东城区社区卫生服务中心", "X 西城区: 西城区妇幼保健院"), groups(list(screen)));
		// Group 1 is 西城区, whose site carries org id 2.
		Intent next = tapChild(list(screen), 1);
		assertEquals(OrgDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((InoculationCity.Orglist) next.getSerializableExtra("orglist")).getOrg_id());
	}

	/**
	 * Opens a site's details from an org holding only its id; the screen loads the rest.
	 */
	private static OrgDetailsActivity site(int id) {
		InoculationCity.Orglist org = new InoculationCity.Orglist();
		org.setOrg_id(id);
		return open(OrgDetailsActivity.class, new Intent().putExtra("orglist", org));
	}

	@Test
	public void aSiteShowsItsDetailsAndItsMap() throws Exception {
		OrgDetailsActivity screen = site(4);
		// The site's name showing means the details have loaded.
		waitUntil(() -> texts(screen.getWindow().getDecorView()).contains("天河区儿童预防接种门诊"));
		assertTrue(texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("广州市天河区天河路4号",
				"020-38000004", "天河区儿童预防接种门诊。", "天河区", "周二至周六 8:30-16:30", "地铁3号线", "th@example.org")));
		// The right title button starts the map, passing the loaded org with its coordinates.
		screen.findViewById(R.id.toptitle_btn_right).performClick();
		Intent next = nextStarted();
		assertEquals(InoculationMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(23.1375, ((InoculationOrg) next.getSerializableExtra("org")).getLatitude(), 1e-6);
		// The map screen is opened with the very intent the button started, to check it shows the
		// site's name.
		InoculationMapActivity map = open(InoculationMapActivity.class, next);
		assertTrue(texts(map.findViewById(R.id.title)).contains("天河区儿童预防接种门诊"));
	}

	@Test
	public void aSiteWithoutDetailsHasNoMap() throws Exception {
		// Id 99 stands for a site with no details.
		OrgDetailsActivity screen = site(99);
		// Waits for the request to finish so the click meets its empty answer.
		answered();
		screen.findViewById(R.id.toptitle_btn_right).performClick();
		// A short idle lets the toast be posted before it is read.
		idleFor(10);
		assertEquals("暂无地图信息", ShadowToast.getTextOfLatestToast());
		// No map screen is started.
		assertEquals(null, nextStarted());
	}
}
