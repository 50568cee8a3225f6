package com.nortaza.medical.android.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of seven equal cells: the week header, or one week of a month page.
 */
public class CalendarRowView extends LinearLayout {

	public CalendarRowView(Context context) {
		super(context);
	}

	public CalendarRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCellTextColor(int color) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(color);
		}
	}
}
