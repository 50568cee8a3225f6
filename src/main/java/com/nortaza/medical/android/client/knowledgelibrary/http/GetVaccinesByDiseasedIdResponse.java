/*
 * Turns a JSON reply into DiseaseVaccineInfo entries, one per element of the data array, reading
 * trade name, description, sfshm and the integer vaccineId from each.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.client.knowledgelibrary.model.DiseaseVaccineInfo;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVaccinesByDiseasedIdResponse extends BaseResponse {

	public ArrayList<DiseaseVaccineInfo> list;

	public GetVaccinesByDiseasedIdResponse() {
		// Created empty so readers never meet null when data has no elements.
		this.list = new ArrayList<DiseaseVaccineInfo>();
	}

	@Override
	public void paseRespones(String result) {
		try {
			JSONObject jsObject = new JSONObject(result);
			// Any missing key or wrong type throws JSONException, which is logged; elements parsed
			// before it stay in list and later ones are dropped.
			JSONArray jsonArray = jsObject.getJSONArray("data");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					DiseaseVaccineInfo info = new DiseaseVaccineInfo();
					info.tradeName = object.getString("tradeName");
					info.vaccineDesc = object.getString("vaccineDesc");
					info.sfshm = object.getString("sfshm");
					info.vaccineId = object.getInt("vaccineId");
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
