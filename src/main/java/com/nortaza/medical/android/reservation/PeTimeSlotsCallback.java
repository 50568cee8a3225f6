/*
 * Fills the exam time-slot grid with TimeSlotsCallback's parsing and slot reset, unchanged.
 */
package com.nortaza.medical.android.reservation;

/**
 * 体检时间段，与疫苗时间段同样的格式
 */
public class PeTimeSlotsCallback extends TimeSlotsCallback {

	public PeTimeSlotsCallback(ReservationSelectActivity activity) {
		super(activity);
	}
}
