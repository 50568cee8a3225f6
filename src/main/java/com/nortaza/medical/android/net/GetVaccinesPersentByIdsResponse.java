/*
 * Parses two counts and a completion share from the reply's "data" object. The constructor runs
 * paseRespones, so the fields are filled as soon as the object is built.
 */
package com.nortaza.medical.android.net;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVaccinesPersentByIdsResponse  extends BaseResponse{
	public int all_cnt;
	public int complete_cnt;
	public double complete_persent;
	public GetVaccinesPersentByIdsResponse(String response) {
		paseRespones(response);
	}
	
	@Override
	public void paseRespones(String response) {
		
		try {
			// When "data" is absent all three fields keep 0. Otherwise optInt gives 0 for a
			// missing count and optDouble gives NaN for a missing complete_persent.
			JSONObject obj = new JSONObject(response.toString());
			JSONObject data = obj.optJSONObject("data");
			// "data" may be missing or not an object
			if(data != null){
				all_cnt = data.optInt("all_cnt");
				complete_cnt = data.optInt("complete_cnt");
				complete_persent = data.optDouble("complete_persent");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
