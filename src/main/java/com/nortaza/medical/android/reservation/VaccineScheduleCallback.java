/*
 * Checks whether the chosen vaccine has any bookable date, staying silent when data is non-empty
 * and toasting otherwise.
 */
package com.nortaza.medical.android.reservation;

import android.widget.Toast;

import com.nortaza.medical.android.net.base.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所选疫苗没有可预约的日期时提示重新选择
 */
public class VaccineScheduleCallback implements ResultCallback {
	private ReservationSelectActivity activity;

	public VaccineScheduleCallback(ReservationSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(boolean success, Object result) {
		// A successful reply with an empty data array swaps in the reselect text; a failed request
		// or a reply that fails to parse keeps the network error text.
		String msg = "网络错误";
		try {
			if (success && new JSONObject(result.toString()).getJSONArray("data").length() > 0) {
				return;
			}
			if (success) {
				msg = "您选择的疫苗没有适合接种的日期，请重新选择";
			}
		} catch (JSONException e) {
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
