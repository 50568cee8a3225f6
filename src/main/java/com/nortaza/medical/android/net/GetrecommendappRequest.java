/*
 * Request with no extra parameters, identified only by the getrecommendapp function tag.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetrecommendappRequest extends NortazaMedicalRequest{

	public GetrecommendappRequest() {
		super(Constans.FunctionTagTable.getrecommendapp);
	}

}
