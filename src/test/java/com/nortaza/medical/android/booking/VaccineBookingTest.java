/*
 * Walks through vaccine booking screen by screen: registering a child with a clinic and a photo,
 * the older clinic picker, choosing vaccines and then a day and time, changing the day after a
 * time was chosen, and listing and cancelling a booking. Each screen started by one step is opened
 * from the intent the previous step produced, and results are fed back with Robolectric's shadows.
 * Rows in the server's registrations and orders tables are checked at the end of each flow.
 * dayCell finds a calendar day's cell in the view tree so it can be clicked.
 */
package com.nortaza.medical.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.Mechanism;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.TimeInfo;
import com.nortaza.medical.android.reservation.AllVaccineSelectActivity;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.reservation.MechanismSelectActivity;
import com.nortaza.medical.android.reservation.NewMechanismSelectActivity;
import com.nortaza.medical.android.reservation.ReservationRegistActivity;
import com.nortaza.medical.android.reservation.ReservationSelectInitActivity;
import com.nortaza.medical.android.reservation.SelectVaccineReservationDateActivity;
import com.nortaza.medical.android.view.calendar.MonthCellDescriptor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

public class VaccineBookingTest extends AppTestCase {

	@Test
	public void registersTheChildWithClinicAndPhoto() throws Exception {
		signIn();
		UserInfo child = addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		ReservationRegistActivity regist = open(ReservationRegistActivity.class, new Intent());
		regist.findViewById(R.id.bt_next).performClick();
		// Next without a clinic is refused on the phone, so the toast is checked right away.
		assertEquals("请选择一个医疗机构", ShadowToast.getTextOfLatestToast());

		regist.findViewById(R.id.select_org).performClick();
		Intent pick = nextStarted();
		NewMechanismSelectActivity orgs = open(NewMechanismSelectActivity.class, pick);
		ListView list = orgs.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		// The picker's result intent is delivered to the registration screen as the answer to the
		// intent it started, which is how the chosen clinic reaches the form.
		shadowOf(regist).receiveResult(pick, Activity.RESULT_OK, shadowOf(orgs).getResultIntent());

		ImageView shown = regist.findViewById(R.id.iv_photo_sample);
		// The sample image is kept so the wait below can tell when the picked photo has replaced
		// it.
		Drawable sample = shown.getDrawable();
		regist.findViewById(R.id.iv_take_phote).performClick();
		pickPicture(regist);
		waitUntil(() -> shown.getDrawable() != sample);
		((EditText) regist.findViewById(R.id.et_mobile)).setText("13800001111");
		regist.findViewById(R.id.bt_next).performClick();
		waitUntil(() -> server.find("registrations", "childrenId", child.child_id) != null);
		idleFor(100);
		// Idling lets the screen start the next activity after the server has stored the
		// registration.
		assertEquals(ReservationSelectInitActivity.class.getName(), nextStarted().getComponent().getClassName());

		JSONObject r = server.find("registrations", "childrenId", child.child_id);
		assertEquals("1", r.getString("org_id"));
		// The new registration is recorded for clinic 1 with state 0, and its photo path joined to
		// the server's URL serves a non-empty file.
		assertEquals("0", r.getString("state"));
		try (InputStream served = new URL(server.url() + r.getString("photo")).openStream()) {
			assertTrue(served.readAllBytes().length > 0);
		}
	}

	@Test
	public void theOlderClinicPickerListsTheClinicsAndHandsOneBack() throws Exception {
		MechanismSelectActivity orgs = open(MechanismSelectActivity.class, new Intent());
		ListView list = orgs.findViewById(R.id.list);
		// The older picker lists exactly four clinics, and its first row hands back a Mechanism
		// under the key mechanism.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		list.performItemClick(null, 0, 0);
		Mechanism chosen = (Mechanism) shadowOf(orgs).getResultIntent().getSerializableExtra("mechanism");
		assertEquals("东城区社区卫生服务中心", chosen.getOrgName());
	}

	@Test
	public void booksVaccinesOnAClinicDayAndTime() throws Exception {
		UserInfo child = addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		ReservationSelectInitActivity init = open(ReservationSelectInitActivity.class,
				new Intent().putExtra("org_id", "1").putExtra("org_name", "东城区社区卫生服务中心"));
		waitUntil(() -> init.findViewById(R.id.rl_reservate_pe).isEnabled());
		init.findViewById(R.id.rl_reservate_va).performClick();
		AllVaccineSelectActivity vaccines = open(AllVaccineSelectActivity.class, nextStarted());
		vaccines.findViewById(R.id.btn_next).performClick();
		// With no vaccine chosen, next only shows a toast; row 1 is then chosen, and next opens
		// the date screen.
		assertEquals("请先选择需要接种的疫苗", ShadowToast.getTextOfLatestToast());
		ListView doses = vaccines.findViewById(R.id.list);
		doses.performItemClick(null, 1, 0);
		vaccines.findViewById(R.id.btn_next).performClick();

		SelectVaccineReservationDateActivity date = open(SelectVaccineReservationDateActivity.class, nextStarted());
		ListView times = date.findViewById(R.id.lv_time);
		waitUntil(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		date.findViewById(R.id.reservation_confirm_btn).performClick();
		// Confirming before a time is chosen is refused on the phone; the item kept from row 0 is
		// later matched against the order's tb_id.
		assertEquals("请选择预约时间段", ShadowToast.getTextOfLatestToast());
		TimeInfo slot = (TimeInfo) times.getAdapter().getItem(0);
		times.performItemClick(null, 0, 0);
		date.findViewById(R.id.reservation_confirm_btn).performClick();
		waitUntil(() -> !server.table("orders").isEmpty());
		waitUntil(() -> nextStarted() != null);

		JSONObject order = server.table("orders").getJSONObject(0);
		assertEquals(child.child_id, order.getString("child_id"));
		assertEquals(slot.period_id, order.getString("tb_id"));
		// The order records the slot's period id as tb_id and a vaccine text that begins with the
		// chosen vaccine's name.
		assertTrue(order.getString("vaccine_u").startsWith("乙肝疫苗"));
	}

	@Test
	public void anotherDayDropsTheSlotChosenOnTheDayBefore() throws Exception {
		addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		SelectVaccineReservationDateActivity date = open(SelectVaccineReservationDateActivity.class, new Intent()
				.putExtra("org_id", "1").putExtra("vaccine_ids", "1").putExtra("vaccine_u_str", "乙肝疫苗（第2剂）"));
		ListView times = date.findViewById(R.id.lv_time);
		waitUntil(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		times.performItemClick(null, 0, 0);
		// The second day the server offers is clicked in the calendar; the wait ends once the
		// first time row's period id ends with that day, showing the slots were reloaded for it.
		String next = Bookings.call(server, "getPeriodByOrgId", "org_id", "1").getJSONArray("data").getString(1);
		dayCell(date.findViewById(R.id.cvpp_picker), next).performClick();
		waitUntil(() -> ((TimeInfo) times.getAdapter().getItem(0)).period_id.endsWith(next));
		date.findViewById(R.id.reservation_confirm_btn).performClick();
		// The slot chosen on the earlier day was dropped when the day changed, so confirming is
		// refused and, after idling, no order exists.
		assertEquals("请选择预约时间段", ShadowToast.getTextOfLatestToast());
		idleFor(100);
		assertTrue(server.table("orders").isEmpty());
	}

	/** The calendar's cell of a day (yyyy-MM-dd) that can be chosen. */
	private static View dayCell(View view, String day) {
		// A view matches when its tag is a selectable MonthCellDescriptor whose date, formatted as
		// yyyy-MM-dd in the default time zone, equals day.
		if (view.getTag() instanceof MonthCellDescriptor && ((MonthCellDescriptor) view.getTag()).isSelectable()
				&& day.equals(new SimpleDateFormat("yyyy-MM-dd").format(((MonthCellDescriptor) view.getTag()).getDate()))) {
			return view;
		}
		// Otherwise the search goes depth-first through the child views and returns the first
		// match; null means no selectable cell exists for that day.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View cell = dayCell(((ViewGroup) view).getChildAt(i), day);
			if (cell != null) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void listsAndCancelsABooking() throws Exception {
		UserInfo child = addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		JSONObject slot = Bookings.firstSlot(server, "1", false);
		Bookings.book(server, child.child_id, "1", slot.getString("tb_id"), false);
		BabyReservationListActivity list = open(BabyReservationListActivity.class, new Intent());
		ListView orders = list.findViewById(R.id.reservation_lv);
		waitUntil(() -> orders.getAdapter() != null);
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("预约正常", ((TextView) row.findViewById(R.id.state_des)).getText().toString());
		// Booking takes one place from the slot and cancelling returns it: with 5 remaining
		// before, the list check sees 4 and after cancellation 5 again.
		assertEquals(slot.getIntValue("remaining") - 1, Bookings.firstSlot(server, "1", false).getIntValue("remaining"));

		row.findViewById(R.id.reservation_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "取消预约成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The server records a cancelled order with state 2.
		assertEquals("2", server.table("orders").getJSONObject(0).getString("state"));
		assertEquals(slot.getIntValue("remaining"), Bookings.firstSlot(server, "1", false).getIntValue("remaining"));
	}
}
