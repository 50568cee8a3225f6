/*
 * Turns a JSON reply into DiseaseDetailsInfo entries, one per element of the data array, reading
 * id, name, description, pathway, source, icon URL, nursing and symptom text.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.client.knowledgelibrary.model.DiseaseDetailsInfo;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiseasesByIdsResponse extends BaseResponse {

	public List<DiseaseDetailsInfo> infos;

	public GetDiseasesByIdsResponse() {
		// Created empty so a failed parse still leaves a readable list.
		this.infos = new ArrayList<>();
	}

	@Override
	public void paseRespones(String result) {
		try {
			JSONObject jsObject = new JSONObject(result);
			// A missing data key or any missing field throws JSONException, which is caught
			// silently; infos then holds only the elements parsed before the failure.
			JSONArray jsonArray = jsObject.getJSONArray("data");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					DiseaseDetailsInfo info = new DiseaseDetailsInfo();
					info.id = object.getInt("id");
					info.desc = object.getString("desc");
					info.pathway = object.getString("pathway");
					info.source = object.getString("source");
					info.iconUrl = object.getString("iconUrl");
					info.name = object.getString("name");
					info.nursing = object.getString("nursing");
					info.symptom = object.getString("symptom");
					infos.add(info);
				}
			}
		} catch (JSONException e) {

		}
	}

}
