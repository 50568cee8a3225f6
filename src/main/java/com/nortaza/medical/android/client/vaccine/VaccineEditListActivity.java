/*
 * Lets the user set one dose of the currently selected child to one of two statuses. onCreate
 * loads the dose by the selected child's id and the "doseId" extra (0 when absent), then shows a
 * two-row list. Tapping a row writes STATUS[position] into the dose, saves it through
 * VaccineDoseDao and closes the screen, while the back button closes it without saving.
 */
package com.nortaza.medical.android.client.vaccine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.UserInfoDao;
import com.nortaza.medical.android.db.VaccineDoseDao;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * Sets the status of the selected child's dose "doseId": not vaccinated ("1") or vaccinated ("2").
 */
public class VaccineEditListActivity extends BaseActivity {
	/**
	 * Indexed by list position, so its order must match the two labels given to the adapter below:
	 * row 0 stores "1" and row 1 stores "2".
	 */
	private static final String[] STATUS = { "1", "2" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_edit_list);
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("修改状态");
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dao and the dose are final because the click listener captures them; the dose is
		// read once here, so a later tap writes back the state loaded at creation.
		final VaccineDoseDao doseDao = new VaccineDoseDao(this);
		final UserVaccineDose dose = doseDao.getUserDose(new UserInfoDao(this).getUserInfo().child_id,
				getIntent().getIntExtra("doseId", 0));
		ListView listView = (ListView) findViewById(R.id.edit_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.vaccine_status_incompleted), getString(R.string.vaccine_status_completed) }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dose.setVaccineStatus(STATUS[position]);
				doseDao.updateUserDose(dose);
				finish();
			}
		});
	}
}
