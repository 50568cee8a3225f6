/*
 * Request for the getProvience function tag with no parameters of its own; the tag alone defines
 * the call.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetProvienceRequest extends NortazaMedicalRequest {

	public GetProvienceRequest() {
		super(Constans.FunctionTagTable.getProvience);
	}

}
