/*
 * Time-slot grid adapter with ReservationTimeAdapter's behavior; TimeSlotsCallback creates a new
 * one for each loaded list.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;

import com.nortaza.medical.android.model.TimeInfo;

import java.util.List;

/**
 * 预约时间段的格子，同ReservationTimeAdapter
 */
public class TimeSlotAdapter extends ReservationTimeAdapter {

	public TimeSlotAdapter(Context context, List<TimeInfo> list) {
		super(context, list);
	}
}
