package com.nortaza.medical.android.vaccine;

import android.content.Intent;
import android.widget.ListView;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.client.vaccine.VaccineBookActivity;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;

import java.time.LocalDate;

/** A child of some months with a schedule set by the test, and its screens. */
abstract class VaccineCase extends AppTestCase {
	UserInfo child;
	DatabaseContentProvider provider;

	/** A child of the given age whose doses are all done ("2"), to be planned by plan(). */
	void child(int months) throws InterruptedException {
		child = addChild("小明", LocalDate.now().minusMonths(months).toString(), 1);
		provider = new DatabaseContentProvider(app());
		for (UserVaccineDose d : provider.queryUservaccineDoseList(child.child_id)) {
			d.setVaccineStatus("2");
			provider.updateVaccineDose(d);
		}
	}

	/** Sets a dose's status and its date, days from today. */
	void plan(int doseId, String status, int days) {
		UserVaccineDose d = dose(doseId);
		d.setVaccineStatus(status);
		d.setVaccineDate(LocalDate.now().plusDays(days).toString());
		provider.updateVaccineDose(d);
	}

	UserVaccineDose dose(int doseId) {
		return provider.queryUserVaccineDose(child.child_id, doseId);
	}

	/** Opens the booklet and, from it, the details of a dose. */
	VaccineDetailActivity detail(int doseId) {
		VaccineBookActivity book = open(VaccineBookActivity.class, new Intent().putExtra("childInfo", child));
		ListView list = book.findViewById(R.id.vaccine_list_fragment);
		for (int i = 0; i < list.getCount(); i++) {
			if (((UserVaccineDose) list.getItemAtPosition(i)).getDoseId() == doseId) {
				list.performItemClick(null, i, 0);
			}
		}
		return open(VaccineDetailActivity.class, started(VaccineDetailActivity.class));
	}

	/** The next started Intent for the screen, passing over others. */
	static Intent started(Class<?> screen) {
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + screen.getSimpleName());
	}
}
