/*
 * Builds the organization-list request. The constructor tags it with the getorglist function and
 * stores the paging, location, region and keyword values as strings. addParamsInSubclass later
 * copies each one into the request parameters under its own field name through safePutParams.
 */
package com.nortaza.medical.android.reservation.request;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetOrgsRequest extends NortazaMedicalRequest {

	String curPage;
	String pageSize;
	String longitude;
	String latitude;
	String provinceId;
	String cityId;
	String areaId;
	String keyword;

	public GetOrgsRequest(String curPage, String pageSize, String longitude, String latitude, String provinceId, String cityId, String areaId, String keyword) {
		super(Constans.FunctionTagTable.getorglist);

		this.curPage = curPage;
		this.pageSize = pageSize;
		this.longitude = longitude;
		this.latitude = latitude;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.areaId = areaId;
		this.keyword = keyword;
	}

	@Override
	public void addParamsInSubclass() {
		// All eight values are passed as given, so any formatting of coordinates or page numbers
		// is left to the caller.
		safePutParams("curPage", curPage);
		safePutParams("pageSize", pageSize);
		safePutParams("longitude", longitude);
		safePutParams("latitude", latitude);
		safePutParams("provinceId", provinceId);
		safePutParams("cityId", cityId);
		safePutParams("areaId", areaId);
		safePutParams("keyword", keyword);
	}
}
