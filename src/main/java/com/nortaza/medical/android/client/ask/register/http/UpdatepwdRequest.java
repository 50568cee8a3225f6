package com.nortaza.medical.android.client.ask.register.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * Sets a new password for the account the forgotten-password code was sent to (updatepwd function).
 */
public class UpdatepwdRequest extends NortazaMedicalRequest{

	private String code;
	private String password;

	public UpdatepwdRequest(String code, String password) {
		super(Constans.FunctionTagTable.updatepwd);
		this.code = code;
		this.password = password;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("code", code);
		safePutParams("password", password);
	}

}
