/*
 * Request for the getOrgById function tag; the constructor stores an organisation id, which
 * addParamsInSubclass sends as decimal text under the key orgId.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetOrgByIdRequest extends NortazaMedicalRequest {

	/**
	 * 机构ID
	 */
	private int orgId;

	public GetOrgByIdRequest(int orgId) {
		super(Constans.FunctionTagTable.getOrgById);
		this.orgId = orgId;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("orgId", String.valueOf(orgId));
	}

}
