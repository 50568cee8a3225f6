/*
 * Fills AboutApp's title and text hooks with this page's string resource ids; nothing else is
 * overridden.
 */
package com.nortaza.medical.android.activity;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.AboutApp;

/**
 * 关于我们: a page of text.
 */
public class ZmnGroupActivity extends AboutApp {

	@Override
	protected int title() {
		return R.string.zmn_group_title;
	}

	@Override
	protected int text() {
		return R.string.zmn_group_text;
	}
}
