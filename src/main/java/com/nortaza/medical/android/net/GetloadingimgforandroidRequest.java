/*
 * Request with no extra parameters, identified only by the getloadingimgforandroid function tag of
 * Constans.FunctionTagTable.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetloadingimgforandroidRequest extends NortazaMedicalRequest{

	public GetloadingimgforandroidRequest() {
		super(Constans.FunctionTagTable.getloadingimgforandroid);
	}
	

}
