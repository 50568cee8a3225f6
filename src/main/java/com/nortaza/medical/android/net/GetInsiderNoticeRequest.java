/*
 * Request tagged getIcfByVaccineId that sends the vaccine_id passed to its constructor as the
 * "vaccine_id" parameter when the base class asks subclasses for params.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetInsiderNoticeRequest extends NortazaMedicalRequest{
	private String vaccine_id;
	public GetInsiderNoticeRequest(String vaccine_id) {
		super(Constans.FunctionTagTable.getIcfByVaccineId);
		this.vaccine_id  = vaccine_id;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("vaccine_id", vaccine_id);
	};
}
