/*
 * Request for the getDiseasesByIds function tag; the ids string goes out unchanged as parameter
 * diseases_ids, so the caller must build its format.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetDiseasesByIdsRequset extends NortazaMedicalRequest {

	private String diseases_ids;

	public GetDiseasesByIdsRequset(String diseases_ids) {
		super(Constans.FunctionTagTable.getDiseasesByIds);
		this.diseases_ids = diseases_ids;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("diseases_ids", diseases_ids);
	}
}
