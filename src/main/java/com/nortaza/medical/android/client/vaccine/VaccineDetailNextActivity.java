/*
 * Shows the usage notes for a vaccine. It reads three text extras from the intent and passes them
 * to a CommonIntroduceView, and the back button finishes the screen.
 */
package com.nortaza.medical.android.client.vaccine;

import android.os.Bundle;
import android.view.View;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.view.CommonIntroduceView;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

public class VaccineDetailNextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine_detail_next);
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(getResources().getString(R.string.vaccine_usage));
		View left_back = findViewById(R.id.toptile_left_rel);
		left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		left_back.setVisibility(View.VISIBLE);
		// The variable named ContraIndications holds the "precautions" extra, not the
		// contraindications one.
		String ContraIndications = getIntent().getStringExtra("precautions");//注意事项
		String SideReactions = getIntent().getStringExtra("adverseReactions");//接种后的反应
		String ContraIndicate = getIntent().getStringExtra("contraindications");//禁忌症
		CommonIntroduceView introduce=(CommonIntroduceView)findViewById(R.id.introduce);
		// The eight leading slots are left empty. The last three get, in order, the adverse
		// reactions, the contraindications and the precautions.
		introduce.setContent("", "", "", "", "", "", "", "", SideReactions, ContraIndicate, ContraIndications);
	}
}
