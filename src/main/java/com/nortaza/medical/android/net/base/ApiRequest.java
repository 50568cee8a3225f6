package com.nortaza.medical.android.net.base;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * A request run by ApiLoadTask; parse turns the server's answer into the callback's result, by
 * default the answer's text.
 */
public class ApiRequest extends NortazaMedicalRequest {

	public ApiRequest(Constans.FunctionTagTable tag) {
		super(tag);
	}

	public Object parse(String response) {
		return response;
	}
}
