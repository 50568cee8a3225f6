/*
 * Keeps one status string per child_id in the private preferences file CHILD_RESERVATION, marking
 * children for whom a reservation was started.
 */
package com.nortaza.medical.android.reservation.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录有发起过预约操作的child_id的状态信息
 * 	key = {child_id}
 */
public class ChildReservationPrefence {
	public static final String CHILD_RESERVATION = "CHILD_RESERVATION";
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;

	public ChildReservationPrefence(final Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CHILD_RESERVATION, Context.MODE_PRIVATE);
		}
		// One editor is created per instance and reused by every setChildStatus call.
		this.editor = sharedPreferences.edit();
	}

	public boolean hasChildId(final String child_id) {
		return sharedPreferences.contains(child_id);
	}

	public String getChildStatus(final String child_id) {
		// Returns "" for an unknown child; hasChildId tells a stored status apart from no entry.
		return sharedPreferences.getString(child_id, "");
	}

	public void setChildStatus(final String child_id, final String status) {
		editor.putString(child_id, status).commit();
	}
}
