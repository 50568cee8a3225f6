/*
 * Request tagged getVaccinesByIds that sends the vaccine_ids string from its constructor under the
 * "vaccine_ids" key.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetVaccinesByIdsRequest extends NortazaMedicalRequest{
	private String mVaccine_ids;
	public GetVaccinesByIdsRequest(String vaccine_ids) {
		super(Constans.FunctionTagTable.getVaccinesByIds);
		mVaccine_ids = vaccine_ids;
	}
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("vaccine_ids", mVaccine_ids);
	}
}
