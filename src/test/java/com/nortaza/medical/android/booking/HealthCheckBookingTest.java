/*
 * Covers booking, listing and cancelling health checks. Orders are placed either through
 * PeSelectActivity and SelectPEReservationDateActivity or directly with Bookings, then read back
 * from the server's peOrders table. checkOrders opens the reservation list on its health-check
 * page and returns that page's list once it has an adapter. The cancel tests build a row from that
 * list and answer the cancel dialog.
 */
package com.nortaza.medical.android.booking;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.reservation.PeSelectActivity;
import com.nortaza.medical.android.reservation.ReservationListPeFragment;
import com.nortaza.medical.android.reservation.SelectPEReservationDateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class HealthCheckBookingTest extends AppTestCase {

	@Test
	public void booksACheckOnAClinicDayAndTime() throws Exception {
		UserInfo child = addChild("小红", LocalDate.now().minusMonths(1).toString(), 1);
		PeSelectActivity kinds = open(PeSelectActivity.class, new Intent().putExtra("org_id", "2"));
		ListView list = kinds.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		kinds.findViewById(R.id.btn_all).performClick();
		// Pressing the button with nothing chosen only shows a toast; after picking row 1 the same
		// button starts the date screen.
		assertEquals("请选择要预约的体检项目", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 0);
		kinds.findViewById(R.id.btn_all).performClick();

		SelectPEReservationDateActivity date = open(SelectPEReservationDateActivity.class, nextStarted());
		ListView times = date.findViewById(R.id.lv_time);
		waitUntil(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		times.performItemClick(null, 0, 0);
		date.findViewById(R.id.reservation_confirm_btn).performClick();
		// The test waits for the order row and then for a started screen, so the booking has gone
		// through before the row is read.
		waitUntil(() -> !server.table("peOrders").isEmpty());
		waitUntil(() -> nextStarted() != null);

		JSONObject order = server.table("peOrders").getJSONObject(0);
		assertEquals(child.child_id, order.getString("child_id"));
		// examination_u holds the kind picked from row 1, and pe_org_id holds the clinic the
		// picker was opened for.
		assertEquals("3月龄体检", order.getString("examination_u"));
		assertEquals("2", order.getString("pe_org_id"));
	}

	/** Opens the booking list on its health-check page and waits for the orders. */
	private static ListView checkOrders() throws InterruptedException {
		BabyReservationListActivity screen = open(BabyReservationListActivity.class, new Intent().putExtra("type", 1));
		ListView orders = null;
		// The list sits inside ReservationListPeFragment's view, so it is found through the
		// fragment manager; if several such fragments exist, the last one wins.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			orders = f instanceof ReservationListPeFragment ? (ListView) f.getView().findViewById(R.id.reservation_lv) : orders;
		}
		// pe is an effectively final copy, so the lambda below can use it.
		ListView pe = orders;
		waitUntil(() -> pe.getAdapter() != null);
		return pe;
	}

	@Test
	public void listsAndCancelsACheck() throws Exception {
		UserInfo child = addChild("小红", LocalDate.now().minusMonths(1).toString(), 1);
		JSONObject slot = Bookings.firstSlot(server, "1", true);
		Bookings.book(server, child.child_id, "1", slot.getString("tb_id"), true);
		ListView pe = checkOrders();
		View row = pe.getAdapter().getView(0, null, pe);
		assertEquals("满月体检", ((TextView) row.findViewById(R.id.vaccine_u_comfirm)).getText().toString());

		row.findViewById(R.id.reservation_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "取消预约成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Cancelling sets the order's state to 2 and gives the place back, so remaining equals the
		// value read before booking.
		assertEquals("2", server.table("peOrders").getJSONObject(0).getString("state"));
		assertEquals(slot.getIntValue("remaining"), Bookings.firstSlot(server, "1", true).getIntValue("remaining"));
	}

	@Test
	public void cancelsACheckWithAReasonTypedAfterChoosingOther() throws Exception {
		UserInfo child = addChild("小红", LocalDate.now().minusMonths(1).toString(), 1);
		Bookings.book(server, child.child_id, "1", Bookings.firstSlot(server, "1", true).getString("tb_id"), true);
		ListView pe = checkOrders();
		pe.getAdapter().getView(0, null, pe).findViewById(R.id.reservation_cancel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.reason_other)).setChecked(true);
		((EditText) dialog.findViewById(R.id.reason_edt)).setText("孩子发烧");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "取消预约成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("孩子发烧", server.table("peOrders").getJSONObject(0).getString("state_desc"));
	}
}
