/*
 * Turns the "data" array of a JSON reply into HospitalInfo entries holding the id, both name
 * fields, the address and the coordinates. The entries are appended to hospitalInfos in array
 * order.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.HospitalInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrgInfosResponse extends BaseResponse{
	public ArrayList<HospitalInfo> hospitalInfos = new ArrayList<HospitalInfo>(); 

	@Override
	public void paseRespones(String response) {
		
		// A missing key or a non-numeric coordinate throws, which ends the loop; the exception is
		// only printed, so entries added earlier stay in the list.
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray array = obj.getJSONArray("data");
			if(array.length() > 0){
				for(int i = 0 ;i < array.length();i ++){
					JSONObject json = array.getJSONObject(i);
					HospitalInfo info = new HospitalInfo();
					info.id = json.getInt("id");
					info.org_name = json.getString("org_name");
					info.org_name1 = json.getString("org_name1");
					info.orgAddress = json.getString("orgAddress");
					info.longitude = json.getDouble("longitude");
					info.latitude = json.getDouble("latitude");
					hospitalInfos.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
