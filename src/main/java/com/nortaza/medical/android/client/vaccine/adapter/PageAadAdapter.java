/*
 * Pager adapter that passes the given views to MessagePagesAdapter unchanged and adds no behaviour
 * of its own.
 */
package com.nortaza.medical.android.client.vaccine.adapter;

import android.view.View;

import com.nortaza.medical.android.adapter.MessagePagesAdapter;

import java.util.List;

/**
 * One page per ad view.
 */
public class PageAadAdapter extends MessagePagesAdapter {

	public PageAadAdapter(List<View> views) {
		super(views);
	}
}
