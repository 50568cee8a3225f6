package com.nortaza.medical.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 关于我们: a page of text.
 */
public class ZmnGroupActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm_text_page);
		((CommonTitleView) findViewById(R.id.title)).setTitle(R.string.zmn_group_title);
		((TextView) findViewById(R.id.tv_text)).setText(R.string.zmn_group_text);
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
