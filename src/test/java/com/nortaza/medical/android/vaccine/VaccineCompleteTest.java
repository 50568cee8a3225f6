/*
 * Marks a dose as done from its details screen. complete() taps the details' title button and
 * opens the VaccineComplete screen from the Intent that tap started. A confirm is checked in three
 * places: a vaccinations row on the test server, the dose's status in the local database, and the
 * result handed back to the details screen. A vaccine that replaces others, and a clinic chosen
 * from the clinic list, go through the same path.
 */
package com.nortaza.medical.android.vaccine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.HospitalDetailSettingsActivity;
import com.nortaza.medical.android.activity.HospitalListSettingsActivity;
import com.nortaza.medical.android.activity.VaccineComplete;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;

import org.junit.Test;

public class VaccineCompleteTest extends VaccineCase {

	/** The details of a dose and, from its title button, the screen to mark it done. */
	VaccineComplete complete(VaccineDetailActivity d) {
		// The click only starts the screen. It is opened from the started Intent, passing over any
		// others.
		d.findViewById(R.id.toptile_right_rel).performClick();
		return open(VaccineComplete.class, started(VaccineComplete.class));
	}

	@Test
	public void aDoseMarkedDoneIsKeptAndTold() throws Exception {
		child(3);
		plan(105, "1", 0);
		VaccineDetailActivity d = detail(105);
		VaccineComplete c = complete(d);
		assertEquals("脊髓灰质炎灭活疫苗", ((TextView) c.findViewById(R.id.specification)).getText().toString());
		c.findViewById(R.id.add_baby_confirm_btn).performClick();
		// The server row arrives after the click, so its fields are read only after the wait.
		waitUntil(() -> server.table("vaccinations").size() == 1);
		JSONObject v = server.table("vaccinations").getJSONObject(0);
		assertEquals("3", v.getString("jcpvId"));
		assertEquals(child.child_id, v.getString("childrenId"));
		assertEquals("小明", v.getString("nickname"));
		// "2" is the same done value that child() gives every dose.
		assertEquals("2", dose(105).getVaccineStatus());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// The two screens were opened separately, so the result is passed on by hand with
		// receiveResult. The details screen is then expected to show the done label.
		shadowOf(d).receiveResult(new Intent(d, VaccineComplete.class), Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("已接种", ((TextView) d.findViewById(R.id.vaccine_status)).getText().toString());
		VaccineDetailActivity again = detail(105);
		TextView percent = again.findViewById(R.id.vaccine_percent);
		// The new row counts toward the total shown on a fresh details screen: one vaccination so
		// far.
		waitUntil(() -> percent.getText().toString().equals("已有1人次接种"));
	}

	@Test
	public void aVaccineThatReplacesOthersMarksTheirDosesReplaced() throws Exception {
		child(3);
		// Completing dose 113 is expected to set doses 105 to 108 to "3", which differs from the
		// done "2". This includes 106, planned twenty days ahead.
		plan(113, "1", 0);
		plan(106, "1", 20);
		complete(detail(113)).findViewById(R.id.add_baby_confirm_btn).performClick();
		for (int id : new int[] { 105, 106, 107, 108 }) {
			assertEquals("3", dose(id).getVaccineStatus());
		}
		VaccineDetailActivity d = detail(106);
		// A replaced dose still reads as done on its details screen, with the replaced explanation
		// below it.
		assertEquals("已接种", ((TextView) d.findViewById(R.id.vaccine_status)).getText().toString());
		assertEquals(d.getString(R.string.vaccine_status_change_explanation),
				((TextView) d.findViewById(R.id.vaccine_status_explanation)).getText().toString());
	}

	@Test
	public void theClinicChosenFromTheClinicListIsSentWithTheDoseDone() throws Exception {
		child(3);
		plan(105, "1", 0);
		// Tapping the place field starts the clinic list, which is expected to get the dose id.
		complete(detail(105)).findViewById(R.id.specific_vaccine_place).performClick();
		Intent toList = started(HospitalListSettingsActivity.class);
		assertEquals(105, toList.getIntExtra("doseId", 0));
		ListView clinics = open(HospitalListSettingsActivity.class, toList).findViewById(R.id.list);
		waitUntil(() -> clinics.getAdapter().getCount() > 0);
		clinics.performItemClick(null, 0, 0);
		// Choosing the first clinic starts its detail screen. Its name fills in later, so the
		// confirm waits for it.
		HospitalDetailSettingsActivity clinic = open(HospitalDetailSettingsActivity.class, started(HospitalDetailSettingsActivity.class));
		TextView name = clinic.findViewById(R.id.org_name);
		waitUntil(() -> name.getText().length() > 0);
		clinic.findViewById(R.id.org_confirm_btn).performClick();
		// back on the dose's details, marked done: the server hears of the chosen clinic
		VaccineDetailActivity d = open(VaccineDetailActivity.class, started(VaccineDetailActivity.class));
		complete(d).findViewById(R.id.add_baby_confirm_btn).performClick();
		waitUntil(() -> server.table("vaccinations").size() == 1);
		assertEquals("1", server.table("vaccinations").getJSONObject(0).getString("orgId"));
		assertEquals("东城区社区卫生服务中心", dose(105).getVaccineSite());
	}
}
