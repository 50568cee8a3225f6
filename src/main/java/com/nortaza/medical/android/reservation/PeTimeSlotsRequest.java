/*
 * Asks for one organization's exam slots on one date, sending org_id, dateString and child_id but
 * no vaccine_ids.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;

/**
 * 某机构某日的体检可预约时间段
 */
public class PeTimeSlotsRequest extends TimeSlotsRequest {

	public PeTimeSlotsRequest(ReservationSelectActivity activity, String orgId, String date) {
		super(Constans.FunctionTagTable.getPETimeByDateAndOrgId, activity, orgId, date);
	}
}
