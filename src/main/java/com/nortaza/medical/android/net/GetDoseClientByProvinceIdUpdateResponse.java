/*
 * Reads the same reply shape as GetDoseClientByProvinceIdResponse but keeps only relation records.
 * These are flattened from every dose into one list, and each is stamped with its parent's dose_id
 * and province_id. data.uuid_client_id goes into client. Doses with an empty VRelationList add
 * nothing.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.Client;
import com.nortaza.medical.android.model.VaccineRelationship;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoseClientByProvinceIdUpdateResponse extends BaseResponse {

	public List<VaccineRelationship> relationList = new ArrayList<VaccineRelationship>();
	
	public Client client = new Client();
	@Override
	public void paseRespones(String respone) {
		try {
			JSONObject jsonObjectTotal = new JSONObject(respone);
			JSONObject jsonObjectData = jsonObjectTotal.getJSONObject("data");
			JSONArray jsonArray = jsonObjectData.getJSONArray("vaccineDoseList");
			
			//包装后台用户数据
			client.uuid_client_id = jsonObjectData.getString("uuid_client_id");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray  jsonArrayRelation = jsonObject.getJSONArray("VRelationList");
				for (int j = 0; j < jsonArrayRelation.length(); j++) {
					JSONObject jsonObjectRelation = jsonArrayRelation.getJSONObject(j);
					VaccineRelationship vaccineRelationship = new VaccineRelationship();
					// dose_id and province_id are read from the parent dose again for each
					// relation, so a dose with no relations is never checked for them.
					vaccineRelationship.setDoseId(Integer.valueOf(jsonObject.getString("dose_id")));
					vaccineRelationship.setProvinceId(Integer.valueOf(jsonObject.getString("province_id")));
					// Integer.valueOf failures throw NumberFormatException, which the
					// JSONException catch does not handle.
					vaccineRelationship.setRelationId(Integer.valueOf(jsonObjectRelation.getString("relation_id")));
					vaccineRelationship.setSourceVaccineId(Integer.valueOf(jsonObjectRelation.getString("source_vaccine_id")));
					vaccineRelationship.setObjectVaccineId(Integer.valueOf(jsonObjectRelation.getString("object_vaccine_id")));
					vaccineRelationship.setRinterval(jsonObjectRelation.getString("rinterval"));
					vaccineRelationship.setType(jsonObjectRelation.getString("type"));
					
					relationList.add(vaccineRelationship);
					
				}
				
			}

		} catch (JSONException e) {
			// A JSONException ends parsing, and relations already added stay in relationList.
			e.printStackTrace();
		}
	}
	
}
