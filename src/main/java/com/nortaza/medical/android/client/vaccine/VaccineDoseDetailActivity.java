/*
 * Shows one vaccine's name in the title and its planned date, then fetches its introduction by id
 * and fills the introduction view when the result arrives. The id, name and date all come from
 * Intent extras, and the left title button closes the page.
 */
package com.nortaza.medical.android.client.vaccine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.view.CommonIntroduceView;
import com.nortaza.medical.android.model.Vaccine;
import com.nortaza.medical.android.net.ApiLoadTask;
import com.nortaza.medical.android.net.VaccineRequest;
import com.nortaza.medical.android.net.base.ResultCallback;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * A vaccine ("vaccineId", "vaccineName") with the planned date ("vaccineDate") and its
 * introduction from the server.
 */
public class VaccineDoseDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_dose_detail);
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(getIntent().getStringExtra("vaccineName"));
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.plan_date)).setText(getIntent().getStringExtra("vaccineDate"));
		// Final so that the callback can fill it after the request finishes.
		final CommonIntroduceView introduce = (CommonIntroduceView) findViewById(R.id.introduce);
		// The callback ignores success and fills the view only for a non-null result. A missing
		// vaccineId extra becomes 0, so the request is sent with "0".
		new ApiLoadTask(this, new ResultCallback() {
			@Override
			public void execute(boolean success, Object result) {
				Vaccine v = (Vaccine) result;
				if (v != null) {
					introduce.setContent(v.getVaccineType(), v.getProphylaxis(), v.getNurse(), v.getObject(),
							v.getMycx(), v.getPosition(), v.getPathway(), v.getMycjx(), v.getAdverseReactions(),
							v.getContraindications(), v.getPrecautions());
				}
			}
		}, "", false, true, "").execute(new VaccineRequest(String.valueOf(getIntent().getIntExtra("vaccineId", 0))));
	}
}
