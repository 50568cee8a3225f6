/*
 * Request for the getAreaOrgByCityId function tag; its addParamsInSubclass override sends the
 * stored city id as decimal text under the key cityId.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetAreaOrgByCityIdRequest extends NortazaMedicalRequest {
	private int cityId;

	public GetAreaOrgByCityIdRequest(int cityId) {
		super(Constans.FunctionTagTable.getAreaOrgByCityId);
		this.cityId = cityId;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("cityId", String.valueOf(cityId));
	}

}
