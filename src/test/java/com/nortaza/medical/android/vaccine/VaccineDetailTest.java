/*
 * Exercises a dose's details screen and the screens reached from it. loaded() opens the details
 * through the booklet and waits for the server data. item() taps an entry of the details grid and
 * opens the screen it starts. pick() chooses a date in the details' date popup, which a dialog
 * then has confirmed or declined. Each test builds a schedule with child() and plan(), then checks
 * status labels, which buttons show for each status, how a changed date moves later doses, and the
 * disease, article, related vaccine and question screens.
 */
package com.nortaza.medical.android.vaccine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.QASearchResultListActivity;
import com.nortaza.medical.android.client.vaccine.InsiderNoticeActivity;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.client.vaccine.VaccineMsgListActivity;
import com.nortaza.medical.android.client.vaccine.VaccineRelateActivity;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.qa.QASubmitActivity;
import com.nortaza.medical.android.qa.bean.QAListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class VaccineDetailTest extends VaccineCase {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The details of a dose, once the vaccine has come from the server. */
	VaccineDetailActivity loaded(int doseId) throws InterruptedException {
		VaccineDetailActivity d = detail(doseId);
		// The introduction and the vaccinated count arrive as separate fields, so the wait needs
		// both to have settled.
		waitUntil(() -> !text(d, R.id.introduce_tv_jianjie).isEmpty() && !text(d, R.id.vaccine_percent).contains(" "));
		return d;
	}

	/** Taps an entry of the details' grid and opens the screen it starts. */
	<T extends android.app.Activity> T item(VaccineDetailActivity d, int position, Class<T> screen) {
		GridView grid = d.findViewById(R.id.grid);
		// As the tests below use it, grid entry 1 is related questions, 2 related vaccines, 3
		// diseases and 5 articles.
		grid.performItemClick(null, position, 0);
		return open(screen, started(screen));
	}

	@Test
	public void detailsShowTheVaccineHowManyHadItAndItsStatus() throws Exception {
		child(3);
		plan(105, "1", 5);
		// Two vaccination rows for vaccine 3, the vaccine of dose 105, are put on the server, so
		// the details are expected to count two.
		for (int i = 0; i < 2; i++) {
			JSONObject v = new JSONObject();
			v.put("jcpvId", "3");
			v.put("vaccinateStats", "1");
			server.table("vaccinations").add(v);
		}
		VaccineDetailActivity d = loaded(105);
		assertEquals("灭活疫苗", text(d, R.id.introduce_tv_jianjie));
		assertEquals("已有2人次接种", text(d, R.id.vaccine_percent));
		assertEquals("未接种", text(d, R.id.vaccine_status));
		// Five days ahead and not done, so the booking button shows.
		assertEquals(View.VISIBLE, d.findViewById(R.id.yuyue).getVisibility());
		// a dose cannot be marked done before its day
		assertEquals(View.GONE, d.findViewById(R.id.toptitle_btn_right).getVisibility());
	}

	@Test
	public void aDoseWaitsForTheOneBeforeIt() throws Exception {
		child(3);
		plan(105, "1", 5);
		plan(106, "1", 40);
		// Dose 106 comes after 105, which is not done yet. Its details are expected to explain
		// that the earlier dose comes first, and to hide both booking and the title action.
		VaccineDetailActivity d = loaded(106);
		assertEquals(View.VISIBLE, d.findViewById(R.id.vaccine_explanation_status).getVisibility());
		assertEquals(d.getString(R.string.vaccine_status_incompleted_explanation), text(d, R.id.vaccine_status_explanation));
		assertEquals(View.GONE, d.findViewById(R.id.yuyue).getVisibility());
		// The title action is INVISIBLE, not GONE, so it still keeps its space in the title bar.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.toptile_right_rel).getVisibility());
	}

	@Test
	public void anOverdueDoseSaysSo() throws Exception {
		child(3);
		plan(105, "1", -3);
		VaccineDetailActivity d = loaded(105);
		// Three days past its date and still at "1", the dose reads as overdue, with the prompt to
		// do it or change the plan.
		assertEquals("已逾期", text(d, R.id.vaccine_status));
		assertEquals("已逾期，请及时完成接种或者修改计划时间", text(d, R.id.vaccine_status_explanation));
	}

	@Test
	public void aDoseTakenForDoneAtSignUpCanBeSetBackToPlanned() throws Exception {
		child(3);
		// "0" with a past date gives the label for doses taken as done at sign up. Confirming the
		// title action's dialog sets the dose to "1", and because its date has passed it then
		// reads as overdue.
		plan(105, "0", -20);
		VaccineDetailActivity d = loaded(105);
		assertEquals("应已接种", text(d, R.id.vaccine_status));
		d.findViewById(R.id.toptile_right_rel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals("1", dose(105).getVaccineStatus());
		assertEquals("已逾期", text(d, R.id.vaccine_status));
	}

	/** Picks a date in the details' date popup. */
	static void pick(VaccineDetailActivity d, LocalDate date) {
		// The date picker is a popup window reached through the application's shadow. DatePicker
		// months count from 0, hence getMonthValue() - 1.
		d.findViewById(R.id.vaccine_date_rl).performClick();
		View popup = shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
		((DatePicker) popup.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1,
				date.getDayOfMonth());
		popup.findViewById(R.id.date_ok).performClick();
	}

	@Test
	public void aNewDateMovesTheDosesAfterIt() throws Exception {
		child(3);
		plan(105, "1", 5);
		plan(106, "1", 40);
		VaccineDetailActivity d = loaded(105);
		// Moving 105 from day 5 to day 12 shifts it by 7 days. After the confirm, 106 is expected
		// to move by the same 7 days, from day 40 to day 47.
		pick(d, LocalDate.now().plusDays(12));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(LocalDate.now().plusDays(12).toString(), dose(105).getVaccineDate());
		assertEquals(LocalDate.now().plusDays(47).toString(), dose(106).getVaccineDate());
	}

	@Test
	public void aNewDateIsShownAsTheFirstOneWas() throws Exception {
		child(3);
		plan(105, "1", 5);
		VaccineDetailActivity d = loaded(105);
		pick(d, LocalDate.now().plusDays(12));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// The label is read on the same screen after the dialog, without reopening it.
		assertEquals(LocalDate.now().plusDays(12).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
				text(d, R.id.vaccine_date));
	}

	@Test
	public void anEarlierDateIsWarnedOfAndCanBeLeftAlone() throws Exception {
		child(3);
		plan(105, "1", 5);
		VaccineDetailActivity d = loaded(105);
		// Day 2 is earlier than the planned day 5, so a warning dialog appears. Declining it
		// leaves the stored date at day 5.
		pick(d, LocalDate.now().plusDays(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，疫苗接种可以推后但不能提前，您确认这样修改吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LocalDate.now().plusDays(5).toString(), dose(105).getVaccineDate());
	}

	@Test
	public void theDiseasesArticlesAndRelatedVaccinesOfAVaccine() throws Exception {
		child(3);
		plan(113, "1", 5);
		VaccineDetailActivity d = loaded(113);
		// Grid entry 3 opens the disease notice. Its list of further notices is checked through
		// its last child.
		InsiderNoticeActivity notice = item(d, 3, InsiderNoticeActivity.class);
		waitUntil(() -> !text(notice, R.id.vaccine_notice_title).isEmpty());
		assertEquals("脊髓灰质炎", text(notice, R.id.vaccine_notice_title));
		LinearLayout more = notice.findViewById(R.id.notices_ll);
		assertEquals("百日咳", ((TextView) more.getChildAt(more.getChildCount() - 1).findViewById(R.id.vaccine_notice_title)).getText());

		// Entry 5 opens the article list. Articles 3 and 4 are expected in that order after the
		// header.
		VaccineMsgListActivity msgs = item(d, 5, VaccineMsgListActivity.class);
		ListView list = ((PullToRefreshListView) msgs.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// the list's first row is the pull-to-refresh header
		assertEquals(List.of(3, 4), List.of(((MessageArticleInfo) list.getItemAtPosition(1)).id,
				((MessageArticleInfo) list.getItemAtPosition(2)).id));

		// Entry 2 opens the related vaccines: two that can take this one's place, with the
		// same-vaccine section hidden.
		VaccineRelateActivity relate = item(d, 2, VaccineRelateActivity.class);
		ListView instead = relate.findViewById(R.id.insteadlist);
		waitUntil(() -> instead.getAdapter() != null);
		assertEquals(2, instead.getAdapter().getCount());
		assertEquals(View.GONE, relate.findViewById(R.id.same_rl).getVisibility());
	}

	@Test
	public void aVaccineWithoutRelatedOnesShowsNoData() throws Exception {
		child(3);
		// Dose 101's vaccine has no related ones, so the no-data image is the only thing waited
		// for.
		plan(101, "1", 5);
		VaccineRelateActivity relate = item(loaded(101), 2, VaccineRelateActivity.class);
		waitUntil(() -> relate.findViewById(R.id.no_data_img).getVisibility() == View.VISIBLE);
	}

	@Test
	public void questionsOnAVaccineAreAskedAndListedUnderItsTags() throws Exception {
		signIn();
		child(3);
		plan(104, "1", 5);
		VaccineDetailActivity d = loaded(104);
		// Tapping the chart starts the question form with tag ids 2 and 3 preset.
		d.findViewById(R.id.my_piechart).performClick();
		assertArrayEquals(new long[] { 2, 3 }, started(QASubmitActivity.class).getLongArrayExtra("default_tags"));
		// 相关问答: the questions of the vaccine's tag 卡介苗
		QASearchResultListActivity related = item(d, 1, QASearchResultListActivity.class);
		ListView list = ((PullToRefreshListView) related.findViewById(R.id.listView)).getRefreshableView();
		// Counts leave out header rows. One question, id 3, is expected.
		waitUntil(() -> list.getCount() > list.getHeaderViewsCount());
		assertEquals(1, list.getCount() - list.getHeaderViewsCount());
		assertEquals(3, ((QAListBean) list.getItemAtPosition(list.getHeaderViewsCount())).getQuestion_id());
	}
}
