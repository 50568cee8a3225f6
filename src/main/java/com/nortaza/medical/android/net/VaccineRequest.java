/*
 * Builds a getVaccinesByIds call for a single id, which is sent unchanged as vaccine_ids.
 */
package com.nortaza.medical.android.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nortaza.medical.android.model.Vaccine;
import com.nortaza.medical.android.net.base.ApiRequest;

/**
 * One vaccine's details (getVaccinesByIds); parses to the first Vaccine of "data", or null.
 */
public class VaccineRequest extends ApiRequest {
	private String vaccineId;

	public VaccineRequest(String vaccineId) {
		super(Constans.FunctionTagTable.getVaccinesByIds);
		this.vaccineId = vaccineId;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("vaccine_ids", vaccineId);
	}

	@Override
	public Object parse(String response) {
		JSONArray data = JSON.parseObject(response).getJSONArray("data");
		// A missing or empty "data" array gives null instead of an exception; when there are
		// several entries, only index 0 is converted.
		return data == null || data.isEmpty() ? null : data.getObject(0, Vaccine.class);
	}
}
