/*
 * Parser that ignores the reply; nothing is read or stored.
 */
package com.nortaza.medical.android.net;

public class CreateFeedBackResponse extends BaseResponse{

	@Override
	public void paseRespones(String respone) {
	}

}
