/*
 * Fills AboutApp's two hooks, title and text, with the legal notice's string resource ids.
 */
package com.nortaza.medical.android.activity;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.AboutApp;

/**
 * 法律声明: a page of text.
 */
public class LeagalNoticeActivity extends AboutApp {

	@Override
	protected int title() {
		return R.string.legal_notice_title;
	}

	@Override
	protected int text() {
		return R.string.legal_notice_text;
	}
}
