/*
 * Builds the request for the identity function, carrying the phone number and the code given at
 * construction.
 */
package com.nortaza.medical.android.client.ask.register.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * Checks the verification code sent to "phone" (identity function).
 */
public class IdentityRequest extends NortazaMedicalRequest{

	private String phone;
	private String code;

	/**
	 * The tag selects the identity function; the two values are kept until addParamsInSubclass
	 * puts them in.
	 */
	public IdentityRequest(String phone, String code) {
		super(Constans.FunctionTagTable.identity);
		this.phone = phone;
		this.code = code;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("phone", phone);
		safePutParams("code", code);
	}

}
