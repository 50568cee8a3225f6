/*
 * Requests a random code for a phone number: the request is tagged sendrandomcode, and
 * addParamsInSubclass adds the number under "phone".
 */
package com.nortaza.medical.android.reservation.request;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class IdentifycodeClientRequest extends NortazaMedicalRequest{

	private String phone;

	public IdentifycodeClientRequest(String phone) {
		super(Constans.FunctionTagTable.sendrandomcode);
		this.phone = phone;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("phone", this.phone);
	}
}
