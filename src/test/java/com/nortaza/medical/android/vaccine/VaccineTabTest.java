/*
 * Checks the vaccine tab of the main screen and the pages inside it: the next doses, growth tips,
 * ads, the child header with its countdown and booking count, and how the tab follows the selected
 * child as children are added, edited or deleted. page() opens MainActivity once, keeps it in
 * main, and waits for a fragment of a given type to have a view. shown() picks the fragment of a
 * type that its pager marks as visible. Server tables such as tips and orders are filled before
 * the screens load. The selected child is checked against the database through DBUserOperator.
 */
package com.nortaza.medical.android.vaccine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.GrowingTipDetailActivity;
import com.nortaza.medical.android.babies.BabySettingsTest;
import com.nortaza.medical.android.client.more.infosettings.AddBabyActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyEditActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyInfoSettings;
import com.nortaza.medical.android.client.vaccine.ChildVaccineFragment;
import com.nortaza.medical.android.client.vaccine.ChildrenFragment;
import com.nortaza.medical.android.client.vaccine.NewVaccineFragment;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.client.vaccine.VaccineFragment;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.share.ShareWebActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class VaccineTabTest extends VaccineCase {
	MainActivity main;

	View page(Class<? extends Fragment> type) throws InterruptedException {
		// main is kept across calls, so later calls in the same test look in the same screen. A
		// test may also set main itself before calling.
		if (main == null) {
			main = open(MainActivity.class, new Intent());
		}
		// A one-element array lets the lambda hand the found fragment out. If several fragments of
		// the type have views, the last one in the manager's list wins.
		Fragment[] f = new Fragment[1];
		waitUntil(() -> {
			for (Fragment x : main.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(x) && x.getView() != null) {
					f[0] = x;
				}
			}
			return f[0] != null;
		});
		return f[0].getView();
	}

	/** The texts of the views with the id inside a list, in order. */
	static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a view of that id add nothing, so the result can be shorter than
			// the child count.
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** Growing tips of the ages 0, 3 and 6 months. */
	static void tips() {
		// The table is cleared so only these four tips exist. Each gets id i + 1 and a url with
		// that id, so the second tip, month 3, has id 2 and url tip?id=2.
		server.table("tips").clear();
		String[][] tips = { { "0", "喂养", "母乳喂养的好处" }, { "3", "疾病", "接种后发热怎么办" },
				{ "3", "保健", "三个月宝宝的睡眠" }, { "6", "喂养", "添加辅食的顺序" } };
		for (int i = 0; i < tips.length; i++) {
			JSONObject t = new JSONObject();
			t.put("id", i + 1);
			t.put("month", Integer.parseInt(tips[i][0]));
			t.put("type", tips[i][1]);
			t.put("title", tips[i][2]);
			t.put("url", "tip?id=" + (i + 1));
			server.table("tips").add(t);
		}
	}

	@Test
	public void tabShowsTheNextDosesNotesAndAds() throws Exception {
		tips();
		child(3);
		// Doses 105 and 112 are both ten days out and 106 is forty days out. Only the two ten days
		// out are expected on the tab.
		plan(105, "1", 10);
		plan(112, "1", 10);
		plan(106, "1", 40);
		ViewGroup next = page(ChildVaccineFragment.class).findViewById(R.id.vaccine_dazhen_content);
		ViewGroup notes = page(ChildVaccineFragment.class).findViewById(R.id.child_chengzhang_list);
		ViewPager ads = page(ChildVaccineFragment.class).findViewById(R.id.viewPager);
		// The three parts fill separately, so the wait needs all of them.
		waitUntil(() -> next.getChildCount() > 0 && notes.getChildCount() > 0 && ads.getAdapter() != null);
		List<String> doses = texts(next, R.id.vaccie_dose_name);
		assertEquals(2, doses.size());
		assertEquals(true, doses.get(0).startsWith("脊灰疫苗"));
		assertEquals(true, doses.get(1).startsWith("13价肺炎疫苗"));
		// the tips of the age the child has reached
		assertEquals(List.of("接种后发热怎么办", "三个月宝宝的睡眠"), texts(notes, R.id.content));
		assertEquals(List.of("疾病", "保健"), texts(notes, R.id.tv_type));
		assertEquals(2, ads.getAdapter().getCount());
		// The header shows the next date in yy/MM/dd and the days left, here 10.
		View user = page(ChildrenFragment.class);
		assertEquals(LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("yy/MM/dd")),
				((TextView) user.findViewById(R.id.tv_date_num)).getText().toString());
		assertEquals("10", ((TextView) user.findViewById(R.id.tv_tian_num)).getText().toString());
	}

	@Test
	public void overdueDosesAreSkippedAndAPaidVaccineThatCanReplaceAFreeOneGoesUnderIt() throws Exception {
		child(3);
		// Dose 103 is three days overdue and is left out. Doses 105 and 113 share day 5; the paid
		// 113 is expected second with its price hidden, and the countdown reads 5.
		plan(103, "1", -3);
		plan(105, "1", 5);
		plan(113, "1", 5);
		ViewGroup next = page(ChildVaccineFragment.class).findViewById(R.id.vaccine_dazhen_content);
		waitUntil(() -> next.getChildCount() > 0);
		List<String> doses = texts(next, R.id.vaccie_dose_name);
		assertEquals(2, doses.size());
		assertEquals(true, doses.get(0).startsWith("脊灰疫苗"));
		assertEquals(true, doses.get(1).startsWith("五联疫苗"));
		assertEquals(View.INVISIBLE, next.getChildAt(next.getChildCount() - 1).findViewById(R.id.item_price).getVisibility());
		assertEquals("5", ((TextView) page(ChildrenFragment.class).findViewById(R.id.tv_tian_num)).getText().toString());
	}

	@Test
	public void aDoseOfTheTabOpensItsDetails() throws Exception {
		child(3);
		plan(105, "1", 5);
		ViewGroup next = page(ChildVaccineFragment.class).findViewById(R.id.vaccine_dazhen_content);
		waitUntil(() -> next.getChildCount() > 0);
		// The row's Intent is expected to carry both the dose id and its vaccine id, 105 and 3.
		next.getChildAt(0).performClick();
		Intent i = started(VaccineDetailActivity.class);
		assertEquals(105, i.getIntExtra("doseId", 0));
		assertEquals(3, i.getIntExtra("vaccineId", 0));
	}

	@Test
	public void adsOpenTheirPageOrTheScreenTheyName() throws Exception {
		child(3);
		ViewPager ads = page(ChildVaccineFragment.class).findViewById(R.id.viewPager);
		// Two ads are expected. The first opens a web page at the server's article url, and the
		// second switches the main screen to TAB_TAG[3].
		waitUntil(() -> ads.getAdapter() != null && ads.getChildCount() == 2);
		ads.getChildAt(0).findViewById(R.id.ad_image).performClick();
		ShareBean share = (ShareBean) started(ShareWebActivity.class).getSerializableExtra("share");
		assertEquals(server.url() + "article?id=6", share.getUrl());
		ads.getChildAt(1).findViewById(R.id.ad_image).performClick();
		assertEquals(MainActivity.TAB_TAG[3], started(MainActivity.class).getStringExtra("changeTab"));
	}

	@Test
	public void theChildsPendingBookingsShowAsACount() throws Exception {
		child(3);
		// a pending booking of each kind, and a cancelled one
		for (String kindAndState : new String[] { "orders 1", "peOrders 1", "orders 2" }) {
			JSONObject order = new JSONObject();
			order.put("child_id", child.child_id);
			// Each entry splits into a table name and a state. The dot is expected to read 2, the
			// two entries at state 1, so the entry at state 2 is not counted.
			order.put("state", kindAndState.split(" ")[1]);
			server.table(kindAndState.split(" ")[0]).add(order);
		}
		// The dot turning visible is the sign the count has loaded.
		View dot = page(ChildrenFragment.class).findViewById(R.id.appointment_message);
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals("2", ((TextView) page(ChildrenFragment.class).findViewById(R.id.mine_red_dot)).getText().toString());
	}

	@Test
	public void aGrowthNoteOpensItsPage() throws Exception {
		tips();
		child(3);
		ViewGroup notes = page(ChildVaccineFragment.class).findViewById(R.id.child_chengzhang_list);
		waitUntil(() -> notes.getChildCount() > 0);
		// For a child of three months only the month-3 tips show, so the first note is tip id 2.
		notes.getChildAt(0).performClick();
		Intent i = started(GrowingTipDetailActivity.class);
		assertEquals("接种后发热怎么办", i.getStringExtra("title"));
		assertEquals(server.url() + "tip?id=2", i.getStringExtra("url"));
		assertEquals(2, i.getIntExtra("id", 0));
	}

	@Test
	public void theOtherVersionShowsTheCountdownAndAPagePerAge() throws Exception {
		child(3);
		plan(105, "1", 5);
		main = open(MainActivity.class, new Intent());
		// The fragment is added by hand over the content view, and executePendingTransactions runs
		// the commit at once, so getView() is ready on the next line.
		VaccineFragment f = new VaccineFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		TextView next = f.getView().findViewById(R.id.user_next_vaccine_date);
		waitUntil(() -> next.getText().toString().equals("距下次接种还有5天"));
		// There is one pager page for each entry of DateUtils.AGE_TAG.
		assertEquals(DateUtils.AGE_TAG.length, ((ViewPager) f.getView().findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void withTwoChildrenTheTabShowsTheSelectedOne() throws Exception {
		child(3);
		// The second child added is expected to be both the one shown and the one stored as
		// selected, with the two pagers on the same item.
		addChild("小红", LocalDate.now().minusMonths(1).toString(), 1);
		View tab = page(NewVaccineFragment.class);
		ViewPager children = tab.findViewById(R.id.user_viewpager);
		waitUntil(() -> children.getAdapter() != null && children.getAdapter().getCount() == 2);
		assertEquals("小红", shownName());
		assertEquals(children.getCurrentItem(), ((ViewPager) tab.findViewById(R.id.user_viewpager_vaccine)).getCurrentItem());
		assertEquals("小红", new DBUserOperator(app()).findSelector().username);
	}

	/** The page of the type that its pager shows: the one that the pager's adapter made its primary item. */
	Fragment shown(Class<? extends Fragment> type) {
		for (Fragment x : main.getSupportFragmentManager().getFragments()) {
			// getUserVisibleHint marks the fragment the pager treats as its current page. The
			// first match in the manager's list is returned, or null if none matches.
			if (type.isInstance(x) && x.isAdded() && x.getUserVisibleHint()) {
				return x;
			}
		}
		return null;
	}

	String shownName() {
		return ((TextView) shown(ChildrenFragment.class).getView().findViewById(R.id.baby_name_textview)).getText().toString();
	}

	@Test
	public void aChildAddedIsShownAndADoseTappedThereIsHis() throws Exception {
		addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		addChild("小红", LocalDate.now().minusMonths(2).toString(), 1);
		ViewPager children = page(NewVaccineFragment.class).findViewById(R.id.user_viewpager);
		waitUntil(() -> children.getAdapter() != null && children.getAdapter().getCount() == 2);
		// AddBabyActivity is opened with a null Intent and only a name typed. Once it finishes,
		// the new child is expected to become the shown one.
		AddBabyActivity add = open(AddBabyActivity.class, null);
		((EditText) add.findViewById(R.id.add_baby_name_text)).setText("小刚");
		add.findViewById(R.id.add_baby_confirm_btn).performClick();
		waitUntil(add::isFinishing);
		waitUntil(() -> "小刚".equals(shownName()));
		ViewGroup next = shown(ChildVaccineFragment.class).getView().findViewById(R.id.vaccine_dazhen_content);
		waitUntil(() -> next.getChildCount() > 0);
		next.getChildAt(0).performClick();
		// The tapped dose's details are expected to carry the child id stored as selected, which
		// is the newly added child.
		assertEquals(new DBUserOperator(app()).findSelector().child_id,
				started(VaccineDetailActivity.class).getStringExtra("childId"));
	}

	@Test
	public void aBirthdayChangedShowsTheNewScheduleWhenTheEditScreenCloses() throws Exception {
		child(3);
		ViewGroup next = page(ChildVaccineFragment.class).findViewById(R.id.vaccine_dazhen_content);
		BabyEditActivity edit = open(BabyEditActivity.class, new Intent().putExtra("userInfo", child));
		// Tapping the birth field first raises a dialog, answered by BabySettingsTest.confirm, and
		// then the date popup.
		edit.findViewById(R.id.add_baby_birth).performClick();
		BabySettingsTest.confirm();
		PopupWindow picker = shadowOf((Application) app()).getLatestPopupWindow();
		// A birthday of today makes the birth doses due today, so the header date is expected to
		// become today.
		LocalDate today = LocalDate.now();
		((DatePicker) picker.getContentView().findViewById(R.id.date_picker)).updateDate(today.getYear(),
				today.getMonthValue() - 1, today.getDayOfMonth());
		picker.getContentView().findViewById(R.id.date_ok).performClick();
		edit.findViewById(R.id.add_baby_confirm_btn).performClick();
		waitUntil(edit::isFinishing);
		// next was found before the edit, so this waits for that same view to be refilled after
		// the edit screen closes.
		waitUntil(() -> next.getChildCount() > 0);
		assertEquals(List.of("乙肝疫苗（第1剂）", "卡介苗（第1剂）"), texts(next, R.id.vaccie_dose_name));
		assertEquals(today.format(DateTimeFormatter.ofPattern("yy/MM/dd")),
				((TextView) page(ChildrenFragment.class).findViewById(R.id.tv_date_num)).getText().toString());
	}

	@Test
	public void afterAMiddleChildIsDeletedEachSwipeShowsTheChildStoredAsSelected() throws Exception {
		addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		addChild("小刚", LocalDate.now().minusMonths(2).toString(), 1);
		addChild("小芳", LocalDate.now().minusMonths(1).toString(), 1);
		ViewPager children = page(NewVaccineFragment.class).findViewById(R.id.user_viewpager);
		waitUntil(() -> children.getAdapter() != null && children.getAdapter().getCount() == 3);
		BabyInfoSettings settings = open(BabyInfoSettings.class, null);
		// Deleting the middle of three children leaves two. Swiping to each in turn must select
		// that child in the database, show its name, and give its id to the shown dose page.
		BabySettingsTest.row(settings, "小刚").findViewById(R.id.baby_action_delete).performClick();
		BabySettingsTest.confirm();
		assertEquals(2, children.getAdapter().getCount());
		List<String> names = List.of("小明", "小芳");
		for (int i : new int[] { 0, 1 }) {
			children.setCurrentItem(i);
			idleFor(100);
			UserInfo selected = new DBUserOperator(app()).findSelector();
			assertEquals(names.get(i), selected.username);
			assertEquals(names.get(i), shownName());
			assertEquals(selected.child_id, shown(ChildVaccineFragment.class).getArguments().getString("childId"));
		}
	}
}
