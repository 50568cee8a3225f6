/*
 * Tests the recycle bin of vaccine doses hidden from a child's schedule. A dose is hidden through
 * DatabaseContentProvider, and the test checks that it is listed, opens its detail, and returns to
 * the schedule after a long press and confirmation. The schedule size from
 * queryUservaccineDoseList, taken before hiding, is the reference the restore is measured against.
 * A child with nothing hidden gets the empty message instead of the list.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.RecycleListActivity;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recycle bin of vaccines hidden from the child's schedule. */
public class RecycleListTest extends MoreCase {

	@Test
	public void aHiddenVaccineIsListedOpensAndIsRestoredByALongPress() throws Exception {
		UserInfo child = addChild("小明", "2026-06-01", 1);
		DatabaseContentProvider db = new DatabaseContentProvider(app());
		// The schedule size is recorded before hiding, so the restore can be checked against it.
		int shown = db.queryUservaccineDoseList(child.child_id).size();
		// Hides one dose for this child, which is the single row the bin then shows.
		db.updateVaccineShow(2, child.child_id, false);
		RecycleListActivity screen = open(RecycleListActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.recycle_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("卡介苗（第1剂）", text(row(list, 0), R.id.first_line));
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(VaccineDetailActivity.class.getName(), started());
		// The long-press listener is called directly, and the dialog's positive button confirms
		// the restore.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the restore and the list refresh run before counting.
		idleFor(10);
		assertEquals(0, list.getAdapter().getCount());
		// After the restore the bin is empty and the schedule is back to its original size.
		assertEquals(shown, db.queryUservaccineDoseList(child.child_id).size());
	}

	@Test
	public void withNothingHiddenItSaysSo() throws Exception {
		addChild("小明", "2026-06-01", 1);
		RecycleListActivity screen = open(RecycleListActivity.class, new Intent());
		// With nothing hidden the list is gone, and the empty view shows the message instead.
		assertEquals(View.GONE, screen.findViewById(R.id.recycle_list).getVisibility());
		assertEquals("您没有隐藏的疫苗...", text(screen.getWindow().getDecorView(), R.id.tv_content));
	}
}
