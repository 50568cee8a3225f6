/*
 * Parses a JSON reply whose "data" array holds objects with an id and a name, appending one
 * DiseasesInfo per object to the public list.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.client.knowledgelibrary.model.DiseasesInfo;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiseasesResponse extends BaseResponse {

	public ArrayList<DiseasesInfo> list = new ArrayList<DiseasesInfo>();

	@Override
	public void paseRespones(String result) {
		try {
			JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				DiseasesInfo info = new DiseasesInfo();
				info.id = object.getInt("id");
				info.name = object.getString("name");
				list.add(info);
			}
		} catch (JSONException e) {
			// A parse error is only logged; items read before it stay in list, so a failure midway
			// leaves a partial list.
			e.printStackTrace();
		}
	}

}
