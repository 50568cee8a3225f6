/*
 * Checks the page's chosen exam item against the server's current exam type list. When no entry's
 * type_name matches, it clears the choice and asks the user to pick again.
 */
package com.nortaza.medical.android.reservation;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.model.PeType;
import com.nortaza.medical.android.net.base.ResultCallback;

/**
 * 所选的体检项目已不在体检项目列表中时，提示重新选择
 */
public class PeVaccineCallback implements ResultCallback {
	private ReservationSelectActivity activity;

	public PeVaccineCallback(ReservationSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(boolean success, Object result) {
		if (!success) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The data field is itself a JSON string, parsed a second time as a PeType list; the first
		// exact name match ends the check and keeps the choice.
		for (PeType type : JSON.parseArray(JSON.parseObject(result.toString()).getString("data"), PeType.class)) {
			if (type.getType_name().equals(activity.vaccineName)) {
				return;
			}
		}
		// The stored name and the shown text are both cleared so they stay in step.
		activity.vaccineName = "";
		activity.vaccineView.setText("");
		Toast.makeText(activity, "请选择要预约的体检项目", Toast.LENGTH_SHORT).show();
	}
}
