/*
 * Checks the rules around booking that the reservation screens and the server enforce:
 * registration before booking, slot capacity, one pending booking per child, the window of
 * bookable days, phone verification codes, keeping the chosen clinic across recreation, and the
 * confirmation screen. Tests drive activities through AppTestCase's open and waitUntil. They set
 * up server data directly in server tables or through Bookings, and read outcomes from toasts,
 * started intents and server rows. waitForNext is the shared way to wait for the next started
 * screen.
 */
package com.nortaza.medical.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.LocationBean;
import com.nortaza.medical.android.model.TimeInfo;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.reservation.PeSelectActivity;
import com.nortaza.medical.android.reservation.ReservationComfirmActivity;
import com.nortaza.medical.android.reservation.ReservationRegistActivity;
import com.nortaza.medical.android.reservation.ReservationSelectInitActivity;
import com.nortaza.medical.android.reservation.SelectVaccineReservationDateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class BookingRulesTest extends AppTestCase {

	@Test
	public void newBookingAsksForRegistrationFirstThenOffersTheRegisteredClinic() throws Exception {
		// The birthday is set relative to today, so the child's age is the same whenever the test
		// runs.
		UserInfo child = addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		BabyReservationListActivity list = open(BabyReservationListActivity.class, new Intent());
		waitUntil(() -> list.findViewById(R.id.toptile_right_rel).isShown());
		list.findViewById(R.id.toptitle_btn_right).performClick();
		Intent next = waitForNext();
		assertEquals(ReservationRegistActivity.class.getName(), next.getComponent().getClassName());
		// With no registration row the list sends the user to registration with this message; once
		// a registration with state 1 at org 2 exists, the same button opens the clinic screen
		// with that clinic's name.
		assertEquals("请先完成预约登记", next.getStringExtra("msg"));

		JSONObject r = new JSONObject();
		r.put("childrenId", child.child_id);
		r.put("org_id", "2");
		r.put("state", "1");
		// The row is written straight into the server's registrations table, skipping the
		// registration screens.
		server.table("registrations").add(r);
		list.findViewById(R.id.toptitle_btn_right).performClick();
		next = waitForNext();
		assertEquals(ReservationSelectInitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("西城区妇幼保健院", next.getStringExtra("org_name"));
	}

	@Test
	public void fullSlotAndSecondPendingBookingAreRefused() throws Exception {
		UserInfo child = addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		JSONObject slot = Bookings.firstSlot(server, "1", false);
		// The part of the slot id before the first underscore names the timeslot row; setting its
		// total to 1 and booking it for another child leaves no places, so the screen's first time
		// row shows a count of 0.
		server.find("timeslots", "id", slot.getString("tb_id").split("_")[0]).put("total", 1);
		Bookings.book(server, "another child", "1", slot.getString("tb_id"), false);
		SelectVaccineReservationDateActivity date = open(SelectVaccineReservationDateActivity.class, new Intent()
				.putExtra("org_id", "1").putExtra("vaccine_ids", "1").putExtra("vaccine_u_str", "乙肝疫苗（第2剂）"));
		ListView times = date.findViewById(R.id.lv_time);
		waitUntil(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		assertEquals(0, ((TimeInfo) times.getAdapter().getItem(0)).count);
		times.performItemClick(null, 0, 0);
		date.findViewById(R.id.reservation_confirm_btn).performClick();
		// The screen still lets the full slot be chosen and confirmed, and the refusal comes back
		// as this toast.
		waitUntil(() -> "该时间段已约满，请选择其他时间段".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// The first booking at org 2 stays pending, so a second booking for the same child is
		// refused with the pending-booking message.
		Bookings.book(server, child.child_id, "2", Bookings.firstSlot(server, "2", false).getString("tb_id"), false);
		assertEquals("您有预约尚未完成，无法进行疫苗预约", Bookings.book(server, child.child_id, "2",
				Bookings.firstSlot(server, "2", false).getString("tb_id"), false).getString("msg"));
	}

	@Test
	public void daysStartAtTheDosesDateWithinTheBookingWindow() throws Exception {
		addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		// A requested date 30 days ahead lies outside the days offered, so the screen reports that
		// no day suits the vaccine.
		String tooLate = LocalDate.now().plusDays(30).toString();
		open(SelectVaccineReservationDateActivity.class,
				new Intent().putExtra("org_id", "1").putExtra("date", tooLate).putExtra("vaccine_ids", "1"));
		waitUntil(() -> "您选择的疫苗没有适合接种的日期，请重新选择".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		String from = LocalDate.now().plusDays(5).toString();
		JSONArray days = Bookings.call(server, "getPeriodByOrgId", "org_id", "2", "dateString", from).getJSONArray("data");
		// LocalDate.toString gives zero-padded yyyy-MM-dd text, which sorts as strings in calendar
		// order; the checks confirm that the first offered day is not before five days ahead and
		// the last is not after fourteen days ahead.
		assertTrue(from.compareTo(days.getString(0)) <= 0);
		assertTrue(days.getString(days.size() - 1).compareTo(LocalDate.now().plusDays(14).toString()) <= 0);
	}

	@Test
	public void phoneCodeMustBeTheOneSentAndIsNotResentWithinTenMinutes() throws Exception {
		addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		ReservationRegistActivity regist = open(ReservationRegistActivity.class, new Intent());
		((EditText) regist.findViewById(R.id.et_mobile)).setText("1380000");
		regist.findViewById(R.id.get_check).performClick();
		// The seven-digit number is refused on the phone without a server call, so the toast is
		// checked at once; the eleven-digit number reaches the server, which stores a code for it.
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		((EditText) regist.findViewById(R.id.et_mobile)).setText("13800001111");
		regist.findViewById(R.id.get_check).performClick();
		waitUntil(() -> "验证码已下发,请注意查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNotNull(server.find("codes", "phone", "13800001111"));

		LocationBean clinic = new LocationBean();
		clinic.setOrgId(1);
		clinic.setOrgName("东城区社区卫生服务中心");
		// Request code 3 delivers the clinic as if the picker screen had returned it.
		shadowOf(regist).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("locationBean", clinic));
		((EditText) regist.findViewById(R.id.et_check)).setText("000000");
		regist.findViewById(R.id.bt_next).performClick();
		// The rejection toast is already shown when performClick returns, so no wait is needed.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		ReservationRegistActivity again = open(ReservationRegistActivity.class, new Intent());
		((EditText) again.findViewById(R.id.et_mobile)).setText("13800001111");
		again.findViewById(R.id.get_check).performClick();
		// A fresh screen asks again for the same number; the server still holds the code sent
		// moments ago and refuses to send another within ten minutes.
		waitUntil(() -> "验证码10分钟之内不重复下发,请谅解".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theChosenClinicOutlivesTheScreenBeingMadeAgain() throws Exception {
		addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		ActivityController<ReservationRegistActivity> regist = Robolectric.buildActivity(ReservationRegistActivity.class, new Intent()).setup();
		LocationBean clinic = new LocationBean();
		clinic.setOrgId(1);
		clinic.setOrgName("东城区社区卫生服务中心");
		shadowOf(regist.get()).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("locationBean", clinic));
		// recreate destroys the activity and builds a new one, and the clinic name shown
		// afterwards proves the choice was carried over.
		regist.recreate();
		assertEquals("东城区社区卫生服务中心", ((TextView) regist.get().findViewById(R.id.et_mechanism)).getText().toString());
	}

	@Test
	public void confirmationShowsTheBookingsCodeAndOffersTheClinicsHealthCheck() throws Exception {
		UserInfo child = addChild("小明", LocalDate.now().minusMonths(3).toString(), 1);
		Bookings.book(server, child.child_id, "1", Bookings.firstSlot(server, "1", false).getString("tb_id"), false);
		JSONObject last = Bookings.call(server, "getLastOrderByChildId", "child_id", child.child_id).getJSONObject("data");
		ReservationComfirmActivity done = open(ReservationComfirmActivity.class,
				new Intent().putExtra("data", last.toJSONString()));
		// Idling for 100 gives the screen time to set the barcode before its drawable is checked.
		idleFor(100);
		assertEquals(last.getString("order_num"), ((TextView) done.findViewById(R.id.order_num)).getText().toString());
		assertNotNull(((ImageView) done.findViewById(R.id.barcode_iv)).getDrawable());
		done.findViewById(R.id.share_familly).performClick();
		// After sharing, the next button leads to PeSelectActivity, the health-check picker.
		done.findViewById(R.id.bt_next).performClick();
		assertEquals(PeSelectActivity.class.getName(), waitForNext().getComponent().getClassName());
	}

	private static Intent waitForNext() throws InterruptedException {
		// The one-element array lets the lambda store the intent it saw, since a lambda cannot
		// assign a local; the intent that ended the wait is returned instead of asking nextStarted
		// again.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}
}
