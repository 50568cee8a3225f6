/*
 * Tests screens that depend on the phone's position: choosing a child's vaccination site from
 * nearby clinics, the clinic map handing its clinics to the list, the follow-up form's screenshot
 * result and the chat map's returned place. The position comes from two system properties set
 * before each test and cleared after it, so no other test sees them.
 */
package com.nortaza.medical.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.HospitalDetailSettingsActivity;
import com.nortaza.medical.android.activity.HospitalListSettingsActivity;
import com.nortaza.medical.android.activity.HospitalMapSettingsActivity;
import com.nortaza.medical.android.activity.SelfHelpFollowUpActivity;
import com.nortaza.medical.android.chat.activity.ChatMapActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.HospitalInfo;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;

public class ClinicSiteTest extends AppTestCase {

	/** The phone stands beside 东城区社区卫生服务中心 (clinic 1). */
	@Before
	public void nearClinicOne() {
		System.setProperty("location.latitude", "39.9340");
		System.setProperty("location.longitude", "116.4100");
	}

	@After
	public void back() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void choosesTheChildsSiteFromTheClinicsNearby() throws Exception {
		UserInfo child = addChild("小明", "2026-06-01", 1);
		HospitalListSettingsActivity list = open(HospitalListSettingsActivity.class,
				new Intent().putExtra("userInfo", child).putExtra("isHomePage", true));
		ListView clinics = list.findViewById(R.id.list);
		waitUntil(() -> clinics.getAdapter().getCount() > 0);
		// Only one clinic lies in range of the set position, and choosing it opens the detail
		// screen from the started intent.
		assertEquals(1, clinics.getAdapter().getCount());
		clinics.performItemClick(null, 0, 0);

		HospitalDetailSettingsActivity detail = open(HospitalDetailSettingsActivity.class, nextStarted());
		TextView name = detail.findViewById(R.id.org_name);
		waitUntil(() -> name.getText().length() > 0);
		assertEquals("010-64200001", ((TextView) detail.findViewById(R.id.org_phone)).getText().toString());
		detail.findViewById(R.id.org_confirm_btn).performClick();
		// Confirming returns to MainActivity and saves the clinic's name as vaccineSite on the
		// selected child.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("东城区社区卫生服务中心", new DBUserOperator(app()).findSelector().vaccineSite);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mapLocatesAndHandsItsClinicsToTheList() throws Exception {
		HospitalMapSettingsActivity map = open(HospitalMapSettingsActivity.class, new Intent());
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			// The click is repeated on every poll until one of them starts a screen.
			map.findViewById(R.id.toptile_right_rel).performClick();
			return (next[0] = nextStarted()) != null;
		});
		assertEquals(HospitalListSettingsActivity.class.getName(), next[0].getComponent().getClassName());
		List<HospitalInfo> found = (List<HospitalInfo>) next[0].getSerializableExtra("hospitalInfos");
		// The handed-over list is read back from its serializable extra, and its first clinic has
		// id 1.
		assertEquals(1, found.get(0).id);
	}

	@Test
	public void followUpFormHandsBackItsScreenshot() {
		SelfHelpFollowUpActivity form = open(SelfHelpFollowUpActivity.class, new Intent());
		form.onBackPressed();
		// Going back ends the form with result code 8 and the path of a screenshot file that must
		// not be empty.
		assertEquals(8, shadowOf(form).getResultCode());
		assertTrue(new File(shadowOf(form).getResultIntent().getStringExtra("screen")).length() > 0);
	}

	@Test
	public void chatMapSendsThePhonesPlace() {
		ChatMapActivity map = open(ChatMapActivity.class, new Intent());
		idleFor(100);
		map.findViewById(R.id.toptitle_btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The returned latitude matches the location.latitude property to within 1e-6.
		assertEquals(39.934, shadowOf(map).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);
	}
}
