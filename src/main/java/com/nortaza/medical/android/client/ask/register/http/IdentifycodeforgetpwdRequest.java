/*
 * Builds the identifycodeforgetpwd request, whose only parameter is the phone number, added under
 * "phone" when the base class collects its parameters.
 */
package com.nortaza.medical.android.client.ask.register.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class IdentifycodeforgetpwdRequest extends NortazaMedicalRequest{

	private String phone;
	
	public IdentifycodeforgetpwdRequest(String phone) {
		super(Constans.FunctionTagTable.identifycodeforgetpwd);
		this.phone = phone;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("phone", phone);
	}

}
