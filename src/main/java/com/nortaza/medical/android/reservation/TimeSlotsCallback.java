/*
 * Turns a time-slot response into TimeInfo items and shows them in the page's grid, replacing the
 * adapter and clearing any earlier chosen slot. On network failure it only shows a toast, leaving
 * the grid and the choice as they were.
 */
package com.nortaza.medical.android.reservation;

import android.widget.Toast;

import com.nortaza.medical.android.model.TimeInfo;
import com.nortaza.medical.android.net.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段列表(timebucket, remaining, tb_id)放进页面的格子里；之前选的时间段作废
 */
public class TimeSlotsCallback implements ResultCallback {
	private ReservationSelectActivity activity;

	public TimeSlotsCallback(ReservationSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(boolean success, Object result) {
		if (!success) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		List<TimeInfo> list = new ArrayList<TimeInfo>();
		try {
			// A JSONException stops parsing at the bad entry; items already read are kept, so a
			// malformed reply gives a shorter or empty grid.
			JSONArray array = new JSONObject(result.toString()).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				TimeInfo info = new TimeInfo();
				info.timeFrame = json.getString("timebucket");
				info.count = json.getInt("remaining");
				info.period_id = json.getString("tb_id");
				list.add(info);
			}
		} catch (JSONException e) {
		}
		// The new adapter starts with nothing selected, so an earlier slot would no longer match
		// the grid.
		activity.timeSlot = "";
		activity.timeSlotAdapter = new TimeSlotAdapter(activity, list);
		activity.timeGridView.setAdapter(activity.timeSlotAdapter);
	}
}
