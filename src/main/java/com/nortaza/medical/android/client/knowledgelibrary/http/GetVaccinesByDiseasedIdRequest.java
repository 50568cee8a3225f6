/*
 * Request for the getVaccinesByDiseasedId function tag; it sends its integer id as decimal text
 * under the key diseases_id, the key the article request also uses.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetVaccinesByDiseasedIdRequest extends NortazaMedicalRequest {

	private int id;

	public GetVaccinesByDiseasedIdRequest(int id) {
		super(Constans.FunctionTagTable.getVaccinesByDiseasedId);
		this.id = id;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("diseases_id", String.valueOf(id));
	}

}
