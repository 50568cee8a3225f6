/*
 * Version-check request whose parameter hook always passes type "2" and nothing else of its own.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetCheckVersionRequest extends NortazaMedicalRequest{
	public GetCheckVersionRequest() {
		super(FunctionTagTable.checkVersion);
	}
	@Override
	public void addParamsInSubclass() {
		safePutParams("type", "2");
	}
}
