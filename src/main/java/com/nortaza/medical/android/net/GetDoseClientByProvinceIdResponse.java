/*
 * Parses the dose-list reply: data.uuid_client_id is stored in client. Each element of
 * data.vaccineDoseList becomes a VaccineDose with its relation records attached, then is appended
 * to list. Numeric fields arrive as strings and go through Integer.valueOf, whose
 * NumberFormatException is not a JSONException and so escapes this method's catch. A JSONException
 * stops parsing, and doses parsed earlier stay in list.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.Client;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoseClientByProvinceIdResponse extends BaseResponse {

	public List<VaccineDose> list = new ArrayList<VaccineDose>();
	
	public Client client = new Client();
	@Override
	public void paseRespones(String respone) {
		try {
			JSONObject jsonObjectTotal = new JSONObject(respone);
			JSONObject jsonObjectData = jsonObjectTotal.getJSONObject("data");
			// This is read before the client id, so a reply without vaccineDoseList leaves
			// client.uuid_client_id unset.
			JSONArray jsonArray = jsonObjectData.getJSONArray("vaccineDoseList");
			
			//包装后台用户数据
			client.uuid_client_id = jsonObjectData.getString("uuid_client_id");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				VaccineDose vaccineDose = new VaccineDose();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vaccineDose.setVaccineDesc(jsonObject.getString("vaccineDesc"));
				vaccineDose.setNotice(jsonObject.getString("notice"));
				// The age string is trimmed of surrounding whitespace before it is stored.
				vaccineDose.setAge_str(jsonObject.getString("age_str").toString().trim());
				// Integer.valueOf accepts only plain decimal text such as "3"; "3.0" or an empty
				// string throws NumberFormatException out of this method.
				vaccineDose.setVaccine_dose_count(Integer.valueOf(jsonObject.getString("vaccine_dose_count")));
				vaccineDose.setProphylaxis(jsonObject.getString("prophylaxis"));
				vaccineDose.setDose_name(jsonObject.getString("dose_name"));
				vaccineDose.setVaccineId(Integer.valueOf(jsonObject.getString("vaccineId")));
				
				vaccineDose.setTradeName(jsonObject.getString("tradeName"));
				vaccineDose.setIsSpecial(jsonObject.getString("isSpecial"));
				vaccineDose.setRecommendIndex(jsonObject.getString("recommendIndex"));
				vaccineDose.setRinterval(Integer.valueOf(jsonObject.getString("rinterval")));
				vaccineDose.setKind(jsonObject.getString("kind"));
				vaccineDose.setReferencePrice(jsonObject.getString("referencePrice"));
				
				
				vaccineDose.setDose_id(Integer.valueOf(jsonObject.getString("dose_id")));
				vaccineDose.setPre_dose_id(Integer.valueOf(jsonObject.getString("pre_dose_id")));
				vaccineDose.setEnd_age(jsonObject.getString("end_age"));
				
				vaccineDose.setSfshm(jsonObject.getString("sfshm"));
				
				//将VRelationList联接符和关系ID拿出来
				List<VaccineRelationship> relationList = new ArrayList<VaccineRelationship>();
				// Each relation is tagged with the dose id just parsed, so setDose_id must run
				// before this loop.
				JSONArray vRelationListJSON = jsonObject.getJSONArray("VRelationList");
				for (int j = 0; j < vRelationListJSON.length(); j++) {
					JSONObject relationShip = vRelationListJSON.getJSONObject(j);
					VaccineRelationship vaccineRelationShip = new VaccineRelationship();
					vaccineRelationShip.setDoseId(vaccineDose.getDose_id());
					
					vaccineRelationShip.setRelationId(Integer.valueOf(relationShip.getString("relation_id")));
					vaccineRelationShip.setSourceVaccineId(Integer.valueOf(relationShip.getString("source_vaccine_id")));
					vaccineRelationShip.setObjectVaccineId(Integer.valueOf(relationShip.getString("object_vaccine_id")));
					vaccineRelationShip.setRinterval(relationShip.getString("rinterval"));
					vaccineRelationShip.setType(relationShip.getString("type"));
					
					relationList.add(vaccineRelationShip);
				}
				vaccineDose.setVaccineRelationShip(relationList);
				
				//保存所有relation_id,以冒号分开
				String vRelationList = null;
				// Joins the relation ids with colons, so ids 5, 9 and 12 give "5:9:12". With no
				// relations the loop never runs, and null, not an empty string, is stored.
				for (int j = 0; j < relationList.size(); j++) {
					if(j > 0){
						vRelationList = vRelationList + ":" + relationList.get(j).getRelationId();
					} else {
						// The first id replaces the initial null, so the result never starts with
						// "null".
						vRelationList = "" + relationList.get(j).getRelationId();
					}
				}
				vaccineDose.setvRelationList(vRelationList);
				
				list.add(vaccineDose);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
}
