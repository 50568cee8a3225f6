/*
 * Request tagged getgrowthnodeList that sends the birthday string given to its constructor under
 * the "birthday" key.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetTipsListRequest extends NortazaMedicalRequest{
	private String birthday;
	public GetTipsListRequest(String birthday) {
		super(Constans.FunctionTagTable.getgrowthnodeList);
		this.birthday = birthday;
	}
	@Override
	public void addParamsInSubclass() {
		safePutParams("birthday", birthday);
	}
}
