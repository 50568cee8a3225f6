/*
 * Request with no extra parameters, identified only by the getVaccines function tag.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetVaccinesRequset extends NortazaMedicalRequest{

	public GetVaccinesRequset() {
		super(Constans.FunctionTagTable.getVaccines);
	}
}
