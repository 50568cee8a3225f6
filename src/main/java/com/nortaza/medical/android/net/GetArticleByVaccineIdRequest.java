/*
 * Article lookup that passes a vaccine id under "vaccine_id".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetArticleByVaccineIdRequest extends NortazaMedicalRequest{
	private String vaccine_id;
	public GetArticleByVaccineIdRequest( String vaccine_id) {
		super(FunctionTagTable.getArticleByVaccineId);
		this.vaccine_id=vaccine_id;
	}


	@Override
	public void addParamsInSubclass() {
		// String.valueOf on a null id gives the text "null", not null.
		safePutParams("vaccine_id", String.valueOf(vaccine_id));
	}

}
