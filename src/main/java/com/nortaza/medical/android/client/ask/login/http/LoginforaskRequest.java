/*
 * Builds the loginforask request: the constructor tags it with
 * Constans.FunctionTagTable.loginforask and keeps both values, which addParamsInSubclass later
 * adds as the "phone" and "password" params through safePutParams.
 */
package com.nortaza.medical.android.client.ask.login.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class LoginforaskRequest extends NortazaMedicalRequest {
	
	private String phone = null; // phone
	private String password = null;

	public LoginforaskRequest(String phone, String password) {
		super(Constans.FunctionTagTable.loginforask);
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void addParamsInSubclass() {
		super.safePutParams("phone", phone);
		super.safePutParams("password", password);
	}

}
