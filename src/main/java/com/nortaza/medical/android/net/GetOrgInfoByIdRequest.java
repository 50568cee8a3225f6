/*
 * Request bound to the getOrgInfoById function tag; its only parameter is the int id sent as a
 * decimal string, "0" if never set.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 获取机构信息，按机构id
 */
public class GetOrgInfoByIdRequest extends NortazaMedicalRequest {
	public int id;

	public GetOrgInfoByIdRequest() {
		super(Constans.FunctionTagTable.getOrgInfoById);
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("id", String.valueOf(id));
	}
}
