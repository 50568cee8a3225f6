/*
 * Queries the organization's bookable dates from date on, reading orgId and the child's id from
 * the activity at construction; the child id goes under childrenId here.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.base.ApiRequest;

/**
 * 从疫苗的接种日期起，机构可预约的日期
 */
public class VaccineScheduleRequest extends ApiRequest {

	public VaccineScheduleRequest(ReservationSelectActivity activity, String date) {
		super(Constans.FunctionTagTable.getPeriodByOrgId);
		safePutParams("org_id", activity.orgId);
		safePutParams("dateString", date);
		safePutParams("childrenId", activity.userInfo.child_id);
	}
}
