/*
 * Treats every pair of doses as equal, so a stable sort such as Collections.sort keeps their
 * order.
 */
package com.nortaza.medical.android.util;

import com.nortaza.medical.android.model.UserVaccineDose;

import java.util.Comparator;

public class VaccineRecommendComparator implements Comparator<UserVaccineDose> {

	@Override
	public int compare(UserVaccineDose first, UserVaccineDose second) {
		return 0;
	}

}
