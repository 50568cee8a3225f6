/*
 * Checks a child's vaccination booklet, starting from a schedule VaccineCase builds: child() marks
 * every dose done, then plan() sets chosen doses' status and date. row and status find a dose in
 * the booklet list by its id and render its row through the adapter. Tests also hide a dose into
 * the recycle list and bring it back, and save a memo against a dose.
 */
package com.nortaza.medical.android.vaccine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.JiZhongBenHelper;
import com.nortaza.medical.android.client.more.RecycleListActivity;
import com.nortaza.medical.android.client.vaccine.VaccineBookActivity;
import com.nortaza.medical.android.client.vaccine.VaccineMemoActivity;
import com.nortaza.medical.android.model.UserVaccineDose;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VaccineBookTest extends VaccineCase {

	/**
	 * The booklet always gets the current child under childInfo, so child() must have run first.
	 */
	VaccineBookActivity book() {
		return open(VaccineBookActivity.class, new Intent().putExtra("childInfo", child));
	}

	/**
	 * There is no bound check, so the dose id must be in the list.
	 */
	static int row(ListView list, int doseId) {
		int row = 0;
		while (((UserVaccineDose) list.getItemAtPosition(row)).getDoseId() != doseId) {
			row++;
		}
		return row;
	}

	static String status(ListView list, int doseId) {
		int row = row(list, doseId);
		// The adapter builds a fresh view for the row, so the label is the one it would show,
		// whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.vaccination_status)).getText().toString();
	}

	@Test
	public void theBookletListsTheDosesByDateWithTheirStatus() throws Exception {
		child(3);
		// Dose 101 at "0" ninety-five days back, 102 at "1" ten days back and 103 at "1" ninety
		// days ahead give three different labels below. Dose 104 keeps the done "2" that child()
		// set.
		plan(101, "0", -95);
		plan(102, "1", -10);
		plan(103, "1", 90);
		// Doses 112 and 105 share one date thirty days ahead, to check the order of two doses on
		// the same day.
		plan(112, "1", 30);
		plan(105, "1", 30);
		VaccineBookActivity b = book();
		// The first opening of the booklet is expected to start the JiZhongBenHelper screen.
		idleFor(0);
		assertEquals(JiZhongBenHelper.class.getName(), nextStarted().getComponent().getClassName());
		ListView list = b.findViewById(R.id.vaccine_list_fragment);
		// Thirteen rows for this child, checked to run in date order and not in dose id order.
		assertEquals(13, list.getCount());
		for (int i = 1; i < list.getCount(); i++) {
			UserVaccineDose a = (UserVaccineDose) list.getItemAtPosition(i - 1);
			UserVaccineDose c = (UserVaccineDose) list.getItemAtPosition(i);
			assertTrue(a.getVaccineDate().compareTo(c.getVaccineDate()) <= 0);
		}
		// The first row holds the earliest dose, 101, and is flagged isFirst.
		assertTrue(((UserVaccineDose) list.getItemAtPosition(0)).isFirst());
		assertEquals(101, ((UserVaccineDose) list.getItemAtPosition(0)).getDoseId());
		assertEquals("应已接种", status(list, 101));
		assertEquals("已逾期", status(list, 102));
		assertEquals("未接种", status(list, 103));
		assertEquals("已接种", status(list, 104));
		// on one day the free vaccine (recommend index 1) comes before the paid one (2)
		assertEquals(row(list, 105) + 1, row(list, 112));
		// Opening the booklet again starts nothing, so the helper screen appears only on the first
		// opening.
		book();
		idleFor(0);
		assertNull(nextStarted());
	}

	@Test
	public void aHiddenVaccineGoesToTheRecycleListAndComesBack() throws Exception {
		child(3);
		VaccineBookActivity b = book();
		ListView list = b.findViewById(R.id.vaccine_list_fragment);
		// Hiding dose 102 drops the list from 13 rows to 10, and the recycle list then holds 3.
		// Hiding therefore acts on more than the one row tapped.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, 102), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(10, list.getCount());
		// The right title button starts the recycle list, which is opened from its started Intent.
		b.findViewById(R.id.toptitle_btn_right).performClick();
		RecycleListActivity recycle = open(RecycleListActivity.class, started(RecycleListActivity.class));
		ListView hidden = recycle.findViewById(R.id.recycle_list);
		assertEquals(3, hidden.getCount());
		// Restoring row 0 empties the recycle list, and a newly opened booklet has all 13 rows
		// again.
		hidden.getOnItemLongClickListener().onItemLongClick(hidden, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(0, hidden.getAdapter().getCount());
		assertEquals(13, ((ListView) book().findViewById(R.id.vaccine_list_fragment)).getCount());
	}

	@Test
	public void aMemoNeedsTextAndIsKeptWithTheDose() throws Exception {
		child(3);
		// The memo screen gets only the dose id. Saving with empty text is expected to give the
		// prompt toast.
		VaccineMemoActivity m = open(VaccineMemoActivity.class, new Intent().putExtra("doseId", 105));
		m.findViewById(R.id.toptile_right_rel).performClick();
		assertEquals("请输入备忘录内容", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.content)).setText("带上接种证");
		m.findViewById(R.id.toptile_right_rel).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The memo is read back from the database, and a second memo screen for the same dose is
		// expected to fill its field from it.
		assertEquals("带上接种证", dose(105).getVaccineMemo());
		VaccineMemoActivity again = open(VaccineMemoActivity.class, new Intent().putExtra("doseId", 105));
		assertEquals("带上接种证", ((EditText) again.findViewById(R.id.content)).getText().toString());
	}
}
