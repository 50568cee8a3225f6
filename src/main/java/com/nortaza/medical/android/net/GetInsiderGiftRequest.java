/*
 * Request with no extra parameters, identified only by the getmyrewardlist function tag.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetInsiderGiftRequest extends NortazaMedicalRequest{

	public GetInsiderGiftRequest() {
		super(Constans.FunctionTagTable.getmyrewardlist);
	}

}
