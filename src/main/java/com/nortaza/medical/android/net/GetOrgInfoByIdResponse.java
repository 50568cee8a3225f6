/*
 * Reads the "data" object of a JSON reply into a new HospitalInfo. It copies twelve string fields
 * by their JSON keys and then logs the two notice fields.
 */
package com.nortaza.medical.android.net;

import android.util.Log;

import com.nortaza.medical.android.model.HospitalInfo;

import org.json.JSONObject;

public class GetOrgInfoByIdResponse extends BaseResponse{
	
	/**
	 * Null until parsing reaches the "data" object. If a later key is missing, info stays partly
	 * filled because the exception is only printed.
	 */
	public HospitalInfo info;

	@Override
	public void paseRespones(String response) {
				
		try {
			JSONObject data = new JSONObject(response).getJSONObject("data");
			info = new HospitalInfo();
			info.org_name = data.getString("org_name");
			info.orgAddress = data.getString("orgAddress");
			info.orgPhonenumber = data.getString("orgPhonenumber");
			info.orgIntroduction = data.getString("orgIntroduction");
			info.busLines = data.getString("busLines");
			info.workTime = data.getString("workTime");
			info.email = data.getString("email");
			info.serviceArea = data.getString("serviceArea");
			info.orgLogo = data.getString("orgLogo");
			info.noticeinfo = data.getString("noticeinfo");
			info.noticeImgUrl = data.getString("noticeImgUrl");
			info.attention_count = data.getString("attention_count");
			Log.i("GetOrgInfoByIdResponse", "info.noticeinfo"+info.noticeinfo+"info.noticeImgUrl"+info.noticeImgUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
