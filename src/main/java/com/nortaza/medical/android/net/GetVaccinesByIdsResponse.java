/*
 * Copies vaccine attributes from the "data" array of a JSON reply into the single Vaccine held in
 * vaccine, using its setters. Every array element writes to that same object, so with several
 * elements the last one's values remain. An empty array leaves the initial Vaccine untouched.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.Vaccine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVaccinesByIdsResponse extends BaseResponse{

	public Vaccine vaccine = new Vaccine();
	
	@Override
	public void paseRespones(String response) {
		try {
			JSONObject jso = new JSONObject(response);
			JSONArray array = jso.getJSONArray("data");
			if(array.length() > 0){
				for(int i = 0 ;i < array.length();i ++){
					JSONObject json = array.getJSONObject(i);
					
					// The first twenty-one fields use getString, so a missing key throws and stops
					// the copy midway, leaving the earlier setters applied.
					vaccine.setVaccineDesc(json.getString("vaccineDesc"));
					vaccine.setTags(json.getString("tags"));
					vaccine.setPosition(json.getString("position"));
					vaccine.setDosageDesc(json.getString("dosageDesc"));
					vaccine.setProphylaxis(json.getString("prophylaxis"));
					vaccine.setVaccineType(json.getString("vaccineType"));
					vaccine.setPathway(json.getString("pathway"));
					vaccine.setVaccineId(json.getString("vaccineId"));
					vaccine.setDosage(json.getString("dosage"));
					vaccine.setTradeName(json.getString("tradeName"));
					vaccine.setIsSpecial(json.getString("isSpecial"));
					vaccine.setObject(json.getString("object"));
					vaccine.setPrecautions(json.getString("precautions"));
					vaccine.setAdverseReactions(json.getString("adverseReactions"));
					vaccine.setContraindications(json.getString("contraindications"));
					vaccine.setMycx(json.getString("mycx"));
					vaccine.setMycjx(json.getString("mycjx"));
					vaccine.setReferencePrice(json.getString("referencePrice"));
					vaccine.setRecommendIndex(json.getString("recommendIndex"));
					vaccine.setVaccineJzjc(json.getString("vaccineJzjc"));
					vaccine.setSfshm(json.getString("sfshm"));
					// tagsName and nurse are read with optString and become empty strings when
					// absent.
					vaccine.setTagsName(json.optString("tagsName"));
					vaccine.setNurse(json.optString("nurse"));
				}
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

}
