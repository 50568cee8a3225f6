/*
 * Sets all four parameters in the constructor from the activity's fields as they are at that
 * moment; vaccineName is sent as pe_kind.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.base.ApiRequest;

/**
 * 创建体检预约单：页面所选的机构、时间段和体检项目
 */
public class PeSubmitRequest extends ApiRequest {

	public PeSubmitRequest(ReservationSelectActivity activity) {
		super(Constans.FunctionTagTable.createPEOrder);
		safePutParams("child_id", activity.userInfo.child_id);
		safePutParams("org_id", activity.orgId);
		safePutParams("pe_period_id", activity.timeSlot);
		safePutParams("pe_kind", activity.vaccineName);
	}
}
