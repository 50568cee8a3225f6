/*
 * Column list request with no parameter hook override, so it adds no parameters of its own.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetColumnResquest extends NortazaMedicalRequest{

	public GetColumnResquest() {
		super(FunctionTagTable.getColumn);
	}
}
