/*
 * Request tagged getVaccinesPersentByIds; the ids string from the constructor is sent under the
 * singular key "vaccine_id".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetVaccinesPersentByIdsRequest extends NortazaMedicalRequest{
	private String mVaccine_ids;
	public GetVaccinesPersentByIdsRequest(String vaccine_ids) {
		super(Constans.FunctionTagTable.getVaccinesPersentByIds);
		mVaccine_ids = vaccine_ids;
	}
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("vaccine_id", mVaccine_ids);
	}

}
