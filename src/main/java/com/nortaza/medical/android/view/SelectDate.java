package com.nortaza.medical.android.view;

import android.content.Context;

/**
 * Bottom date popup that starts at the given date (yyyy-MM-dd); see SelectBirthday.
 */
public class SelectDate extends SelectBirthday {

	public SelectDate(Context context, String date, UpdateCallback callback) {
		super(context, date, callback);
	}
}
