/*
 * Shows a helper image over the vaccine detail screen; tapping it stores isDetalisFirstRun as
 * false in the Data preference file and closes the activity, so code that reads that flag can skip
 * the helper next time.
 */
package com.nortaza.medical.android.client.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nortaza.medical.android.R;

public class VaccineDetailHelperActivity extends Activity {
	private ImageView imageView;
	/** 是否是第一次进入 */
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_helper);
		initView();
		// The preference field is assigned after initView sets the listener, which works because
		// the listener reads it only on a tap, after onCreate has finished.
		sharedPreferences = getSharedPreferences("Data", Context.MODE_PRIVATE);
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.vaccine_helper_img);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isDetalisFirstRun", false);
				editor.commit();
				finish();

			}
		});
	}
}
