/*
 * Parses a related-vaccine reply: the data object's trade name plus two arrays, sametimelist and
 * insteadlist. Each array element becomes an InsteadVaccine, and the two lists fill in that order.
 */
package com.nortaza.medical.android.client.vaccine.request;

import com.nortaza.medical.android.client.vaccine.bean.InsteadVaccine;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRelateVaccineResponse extends BaseResponse {

	public String tradeName;
	public ArrayList<InsteadVaccine> insteadList = new ArrayList<InsteadVaccine>();
	public ArrayList<InsteadVaccine> sameTimeList = new ArrayList<InsteadVaccine>();

	/**
	 * Lists are appended to, never cleared, so a second call on the same object adds duplicates.
	 */
	public void paseRespones(String js) {
		try {
			JSONObject obj = new JSONObject(js);
			// getJSONObject throws if data is missing or is not an object. The catch then ends
			// parsing, leaving tradeName null and both lists empty.
			JSONObject data = obj.getJSONObject("data");
			tradeName = data.optString("tradename");
			// optJSONArray returns null when the key is absent or not an array. That is why each
			// list has its own null check below, and why one array can be missing without
			// affecting the other.
			JSONArray sametime = data.optJSONArray("sametimelist");
			JSONArray instead = data.optJSONArray("insteadlist");
			if (sametime != null) {
				if (sametime.length() > 0) {
					for (int i = 0; i < sametime.length(); i++) {
						InsteadVaccine info = new InsteadVaccine();
						// A non-object element throws here and aborts the whole method. Same-time
						// entries already added stay, but insteadList, parsed afterwards, stays
						// empty.
						JSONObject object = sametime.getJSONObject(i);
						// optString fills missing id, dose or tradename with "" rather than
						// failing.
						info.id = object.optString("id");
						info.dose = object.optString("dose");
						info.tradename = object.optString("tradename");
						sameTimeList.add(info);
					}
				}
			}
			if (instead != null) {
				if (instead.length() > 0) {
					for (int i = 0; i < instead.length(); i++) {
						InsteadVaccine info = new InsteadVaccine();
						JSONObject object = instead.getJSONObject(i);
						info.id = object.optString("id");
						info.dose = object.optString("dose");
						info.tradename = object.optString("tradename");
						insteadList.add(info);
					}

				}
			}

		} catch (JSONException e) {
			// The exception is only printed, so callers cannot tell a failed parse from an empty
			// reply.
			e.printStackTrace();
		}
	}

}
