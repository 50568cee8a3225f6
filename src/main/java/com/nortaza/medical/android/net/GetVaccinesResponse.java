/*
 * Maps each element of the "data" array to a VaccineInfo holding its numeric id, trade name and
 * description, appended to list in array order.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.VaccineInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVaccinesResponse  extends BaseResponse{

	public ArrayList<VaccineInfo> list = new ArrayList<VaccineInfo>();
	@Override
	public void paseRespones(String response) {
		
		// A JSONException is swallowed without logging, so a malformed element ends parsing
		// silently and keeps the items added before it.
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray array = obj.getJSONArray("data");
			if(array.length() > 0){
				for(int i = 0 ;i < array.length();i ++){
					JSONObject json = array.getJSONObject(i);
					VaccineInfo info = new VaccineInfo();
					info.vaccine_id = json.getInt("vaccineId");
					info.trade_name = json.getString("tradeName");
					info.vaccineDesc = json.getString("vaccineDesc");
					list.add(info);
				}
			}
		} catch (JSONException e) {
		}
	}

}
