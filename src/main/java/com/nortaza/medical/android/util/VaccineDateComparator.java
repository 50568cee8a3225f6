package com.nortaza.medical.android.util;

import android.content.Context;

import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;

import java.util.Comparator;
import java.util.Date;

/**
 * 按接种时间升序排列，时间相同时按推荐指数升序排列
 */

public class VaccineDateComparator implements Comparator<UserVaccineDose> {

	private Context context;

	public VaccineDateComparator(Context context) {
		this.context = context;
	}

	/**
	 * Orders by vaccine date, earliest first. On equal dates it returns 1 when v1's recommend
	 * index is greater, -1 when it is smaller, otherwise 0.
	 */
	@Override
	public int compare(UserVaccineDose v1, UserVaccineDose v2) {
		Date d1 = DateUtils.strToDate(v1.getVaccineDate());
		Date d2 = DateUtils.strToDate(v2.getVaccineDate());
		if (d1.before(d2)) {
			return -1;
		}
		if (d1.after(d2)) {
			return 1;
		}
		if (getRecommend(v1, v2) == 1) {
			return 1;
		}
		return getRecommend(v2, v1) == 1 ? -1 : 0;
	}

	/**
	 * 
	 * @param v1
	 * @param v2
	 * @return 如果v1的推荐指数大于v2的推荐指数就返回1，否则返回0
	 */
	private int getRecommend(UserVaccineDose v1, UserVaccineDose v2) {
		// Each call creates a provider and runs two queries, so every tie in a sort costs database
		// reads. Each dose is looked up with its own province id. parseInt throws
		// NumberFormatException on a non-numeric index.
		DatabaseContentProvider provider = new DatabaseContentProvider(context);
		VaccineDose vd1 = provider.queryVaccineDose(v1.getDoseId(),
				String.valueOf(v1.getProvinceId()));
		VaccineDose vd2 = provider.queryVaccineDose(v2.getDoseId(),
				String.valueOf(v2.getProvinceId()));
		int recommen1 = Integer.parseInt(vd1.getRecommendIndex());
		int recommen2 = Integer.parseInt(vd2.getRecommendIndex());
		return recommen1 > recommen2 ? 1 : 0;
	}

}
