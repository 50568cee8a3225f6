/*
 * Holds the fields of a new appointment order and copies them into request parameters when
 * addParamsInSubclass runs, not at construction.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.base.ApiRequest;

/**
 * 创建接种预约单；字段在execute前赋值
 */
public class ReservationRequest extends ApiRequest {
	public String clientId;
	public String orgId;
	public String timeSlot;
	public String vaccineName;
	public String vaccineId;

	public ReservationRequest() {
		super(Constans.FunctionTagTable.createOrder);
	}

	@Override
	public void addParamsInSubclass() {
		// clientId is sent under both person_id and child_id, so only that one field identifies
		// the client.
		safePutParams("person_id", clientId);
		safePutParams("child_id", clientId);
		safePutParams("org_id", orgId);
		safePutParams("period_id", timeSlot);
		safePutParams("vaccine_u", vaccineName);
		safePutParams("vaccine_ids", vaccineId);
	}
}
