/*
 * Request for the getDiseases function tag; it adds no parameters, so the tag alone defines the
 * call.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetDiseasesRequest extends NortazaMedicalRequest {

	public GetDiseasesRequest() {
		super(Constans.FunctionTagTable.getDiseases);
	}
}
