/*
 * Copies data.number from the version reply into a static field.
 */
package com.nortaza.medical.android.net;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckVersionResponse extends BaseResponse{
	/**
	 * Shared across instances, so a failed parse leaves the previous value in place.
	 */
	public static String number;
	@Override
	public void paseRespones(String respone) {
		try {
			JSONObject jsonObject = new JSONObject(respone);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			number = jsonObjectdata.getString("number");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
