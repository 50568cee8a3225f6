/*
 * Drives the disease library screens against the server's data: the letter-indexed list of
 * diseases, the side bar of letters, and a disease's five-tab details with its vaccine and news
 * lists. Each test opens its screen through the shared helpers, waits for the lists to fill, then
 * reads the shown texts and the intents that taps start. The details helper waits for both the
 * tabs and the vaccine list, then for the progress dialog to close, before anything is read.
 */
package com.nortaza.medical.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.client.knowledgelibrary.disease.DiseaseLibraryActivity;
import com.nortaza.medical.android.client.knowledgelibrary.disease.DiseaseLibraryDetailsActivity;
import com.nortaza.medical.android.client.knowledgelibrary.disease.fragment.DiseaseVaccineFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DiseaseLibraryTest extends LibraryTestCase {

	/**
	 * The list screen opened by diseases(), kept so a test can look up the letter bar and the
	 * letter dialog on the same screen; each call opens a new screen and replaces it.
	 */
	private DiseaseLibraryActivity screen;

	private ListView diseases() throws Exception {
		screen = open(DiseaseLibraryActivity.class, new Intent());
		// loaded waits until the list has an adapter, so its rows can be read right after.
		return loaded((ListView) screen.findViewById(R.id.vaccine_library_list));
	}

	@Test
	public void diseasesAreListedByLetterAndOpenTheirDetails() throws Exception {
		ListView list = diseases();
		// Only the first disease under a letter carries it, since rows joins a row's shown texts
		// with a space: 脊髓灰质炎 follows 结核病 under J with no prefix.
		assertEquals(Arrays.asList("B 百日咳", "F 肺炎球菌感染", "J 结核病", "脊髓灰质炎", "L 流行性乙型脑炎", "流行性脑脊髓膜炎",
				"轮状病毒腹泻", "M 麻疹", "Y 乙型病毒性肝炎"), rows(list));
		// Row 3 is 脊髓灰质炎, whose details intent carries id 3 and its name.
		tap(list, 3);
		Intent next = nextStarted();
		assertEquals(DiseaseLibraryDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("id", 0));
		assertEquals("脊髓灰质炎", next.getStringExtra("name"));
	}

	@Test
	public void touchingALetterJumpsToItsFirstDisease() throws Exception {
		ListView list = diseases();
		// The touch's y is worked out from the letter bar's height, which is zero until the bar is
		// laid out.
		idleFor(100);
		View letters = screen.findViewById(R.id.letter);
		// "L" is the 12th of the 27 letters
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 11.5f / 27, 0));
		idleFor(100);
		// The dialog shows the letter under the touch.
		assertEquals("L", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
		// Position 4 is 流行性乙型脑炎, the first row under L, so the list has scrolled it to the top.
		assertEquals(4, list.getFirstVisiblePosition());
	}

	/** The details of a disease, once its five tabs are in and its lists have answered. */
	private ViewPager details(int id, String name) throws Exception {
		DiseaseLibraryDetailsActivity screen = open(DiseaseLibraryDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("name", name));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.message_layout_pager);
		// list(pager, true) stays null until a page holding the vaccine list is attached and its
		// adapter set, so this waits for both the five tabs and that list.
		waitUntil(() -> pager.getAdapter().getCount() == 5 && list(pager, true) != null);
		// Then waits for the progress dialog to close, so the last request that showed it has
		// answered before the lists are read.
		answered();
		return pager;
	}

	/** The vaccine list or the news list in the pager. */
	private static ListView list(ViewPager pager, boolean vaccines) {
		// Only pages the pager has attached are searched, so a page not yet created yields
		// nothing.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.product_list);
			if (l != null && l.getAdapter() != null
					&& l.getAdapter() instanceof DiseaseVaccineFragment.DiseaseVaccineAdapter == vaccines) {
				return l;
			}
		}
		// Null when no attached page holds the wanted list, which the tests take to mean a disease
		// has no news.
		return null;
	}

	@Test
	public void detailsShowFiveTabsWithTheDiseaseItsVaccinesAndItsNews() throws Exception {
		ViewPager pager = details(3, "脊髓灰质炎");
		assertEquals("简介", pager.getAdapter().getPageTitle(0));
		assertEquals("资讯", pager.getAdapter().getPageTitle(4));
		// texts walks every attached page, so texts from several tabs come back in one list.
		List<String> shown = texts(pager);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("什么是脊髓灰质炎?", "粪-口途径传播。", "患者和隐性感染者。",
				"脊髓灰质炎的症状", "脊髓灰质炎的护理", "脊髓灰质炎的相关疫苗", "脊髓灰质炎的相关资讯")));
		ListView vaccines = list(pager, true), news = list(pager, false);
		assertEquals(Arrays.asList("脊髓灰质炎灭活疫苗", "百白破-脊灰-Hib五联疫苗"), rows(vaccines));
		// A news row is its title and its summary joined by a space.
		assertEquals(Arrays.asList("脊灰疫苗：糖丸与针剂 了解脊髓灰质炎疫苗的两种剂型。"), rows(news));
		tap(vaccines, 1);
		Intent vaccine = nextStarted();
		assertEquals(VaccineLibraryDetailsActivity.class.getName(), vaccine.getComponent().getClassName());
		// Row 1 is the five-in-one vaccine, whose vaccine_id is 9.
		assertEquals(9, vaccine.getIntExtra("vaccine_id", 0));
		tap(news, 0);
		Intent article = nextStarted();
		assertEquals(MessageDetailsActivity.class.getName(), article.getComponent().getClassName());
		// The article address is the server's base url followed by the article id, and the same id
		// goes in as an int extra.
		assertEquals(server.url() + "article?id=3", article.getStringExtra("url"));
		assertEquals(3, article.getIntExtra("id", 0));
	}

	@Test
	public void aDiseasesVaccinesAreThoseThatPreventItAndItsNewsMayBeNone() throws Exception {
		// 百日咳 is among what 百白破 and the five-in-one vaccine prevent
		assertEquals(Arrays.asList("吸附无细胞百白破联合疫苗", "百白破-脊灰-Hib五联疫苗"), rows(list(details(4, "百日咳"), true)));
		// For a disease without news no news list is found at all, and its news heading is not
		// shown.
		ViewPager jbe = details(6, "流行性乙型脑炎");
		assertEquals(Arrays.asList("乙型脑炎减毒活疫苗"), rows(list(jbe, true)));
		assertNull(list(jbe, false));
		assertFalse(texts(jbe).contains("流行性乙型脑炎的相关资讯"));
	}
}
