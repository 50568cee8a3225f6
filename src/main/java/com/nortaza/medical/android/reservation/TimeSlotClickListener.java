/*
 * Handles taps on the time grid by passing the position to the page's current timeSlotAdapter and
 * storing what setSelect returns as the page's timeSlot, so TimeSlotsCallback must have set the
 * adapter first.
 */
package com.nortaza.medical.android.reservation;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击时间段：选中它，并记为页面的预约时间段
 */
public class TimeSlotClickListener implements AdapterView.OnItemClickListener {
	private ReservationSelectActivity activity;

	public TimeSlotClickListener(ReservationSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.timeSlot = activity.timeSlotAdapter.setSelect(position);
	}
}
