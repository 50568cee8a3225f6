/*
 * Request with no added parameters, built on the getManufactury function tag passed to the base
 * constructor.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetVaccineManufacturersRequest extends NortazaMedicalRequest {

	public GetVaccineManufacturersRequest() {
		super(Constans.FunctionTagTable.getManufactury);
	}

}
