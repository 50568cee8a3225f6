/*
 * Builds the identifycode request, whose only parameter is the phone number, added under "phone"
 * when the base class collects its parameters.
 */
package com.nortaza.medical.android.client.ask.register.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class IdentifycodeRequest extends NortazaMedicalRequest{

	private String phone;
	
	public IdentifycodeRequest(String phone) {
		super(Constans.FunctionTagTable.identifycode);
		this.phone = phone;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("phone", phone);
	}

}
