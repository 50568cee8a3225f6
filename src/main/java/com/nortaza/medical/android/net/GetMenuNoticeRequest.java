/*
 * Request with no extra parameters, identified only by the getmenunotice function tag.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetMenuNoticeRequest extends NortazaMedicalRequest{

	public GetMenuNoticeRequest() {
		super(Constans.FunctionTagTable.getmenunotice);
	}
	
}
