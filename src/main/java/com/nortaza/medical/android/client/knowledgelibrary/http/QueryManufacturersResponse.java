/*
 * Response holding one ManufacturersDetailsInfo, created in the constructor so info is non-null on
 * a fresh instance; paseRespones leaves it as constructed.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.client.bean.ManufacturersDetailsInfo;
import com.nortaza.medical.android.net.BaseResponse;

public class QueryManufacturersResponse extends BaseResponse {

	public ManufacturersDetailsInfo info;

	public QueryManufacturersResponse() {
		this.info = new ManufacturersDetailsInfo();
	}

	@Override
	public void paseRespones(String result) {
	}

}
