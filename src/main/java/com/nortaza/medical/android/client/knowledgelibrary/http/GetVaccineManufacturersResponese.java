/*
 * Response type for ManufacturersInfo entries; its list is created empty in the constructor, so
 * readers get an empty list rather than null.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.client.bean.ManufacturersInfo;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

public class GetVaccineManufacturersResponese extends BaseResponse {

	public ArrayList<ManufacturersInfo> list;

	public GetVaccineManufacturersResponese() {
		list = new ArrayList<>();
	}

	@Override
	public void paseRespones(String result) {

	}

}
