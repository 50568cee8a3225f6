/*
 * Builds the exam type list request under the getPEType tag and adds no parameters of its own.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.base.ApiRequest;

/**
 * 体检项目类型列表
 */
public class PeVaccineRequest extends ApiRequest {

	public PeVaccineRequest(ReservationSelectActivity activity) {
		super(Constans.FunctionTagTable.getPEType);
	}
}
