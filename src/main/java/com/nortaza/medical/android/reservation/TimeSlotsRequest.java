/*
 * Builds the slot query shared by vaccines and exams. The protected constructor sets org_id,
 * dateString and child_id under the given tag, and the public one picks the vaccine tag and adds
 * the page's vaccine_ids.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.base.ApiRequest;

/**
 * 某机构某日的可预约时间段，为所选疫苗
 */
public class TimeSlotsRequest extends ApiRequest {

	public TimeSlotsRequest(ReservationSelectActivity activity, String orgId, String date) {
		this(Constans.FunctionTagTable.getTimeBucketWithDateAndOrgId, activity, orgId, date);
		// Reads activity.vaccineId at construction, so the vaccine must be chosen before the
		// request is built.
		safePutParams("vaccine_ids", activity.vaccineId);
	}

	protected TimeSlotsRequest(Constans.FunctionTagTable tag, ReservationSelectActivity activity, String orgId, String date) {
		super(tag);
		safePutParams("org_id", orgId);
		safePutParams("dateString", date);
		safePutParams("child_id", activity.userInfo.child_id);
	}
}
