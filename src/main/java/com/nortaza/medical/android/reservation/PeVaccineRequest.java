package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 体检项目类型列表
 */
public class PeVaccineRequest extends NortazaMedicalRequest {

	public PeVaccineRequest(ReservationSelectActivity activity) {
		super(Constans.FunctionTagTable.getPEType);
	}
}
