/*
 * Shows a title and a body of text from string resources on a shared text layout; the left title
 * button closes the page.
 */
package com.nortaza.medical.android.client.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 功能介绍: a page of text.
 */
public class AboutApp extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm_text_page);
		((CommonTitleView) findViewById(R.id.title)).setTitle(title());
		((TextView) findViewById(R.id.tv_text)).setText(text());
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
	}

	/**
	 * title and text return resource ids that can be overridden, so a subclass can show another
	 * text page with the same layout and close button.
	 */
	protected int title() {
		return R.string.about_app_title;
	}

	protected int text() {
		return R.string.about_app_text;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
