/*
 * Shows one day's number centred at 15 sp; CalendarViewPager sets its text, colours and tag.
 */
package com.nortaza.medical.android.view.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text cell of one day.
 */
public class CalendarCellView extends TextView {

	public CalendarCellView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(15f);
	}
}
