/*
 * Fills the letter-grouped list with provinces as groups and their cities as children, by telling
 * LetterGroupAdapter where each value lives.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter;

import android.content.Context;

import com.nortaza.medical.android.client.bean.InoculationProvince;

import java.util.List;

/**
 * 接种点库：省份为组、城市为子项
 */
public class InoculationAdapter extends LetterGroupAdapter<InoculationProvince> {

	public InoculationAdapter(Context context, List<InoculationProvince> list) {
		super(context, list);
	}

	@Override
	protected String letters(InoculationProvince group) {
		return group.getProvinceLetters();
	}

	@Override
	protected String name(InoculationProvince group) {
		return group.getProvinceName();
	}

	@Override
	protected List<?> children(InoculationProvince group) {
		return group.getCity();
	}

	/**
	 * Every child must be an InoculationProvince.City, since children returns the province's city
	 * list.
	 */
	@Override
	protected String childName(Object child) {
		return ((InoculationProvince.City) child).getCityName();
	}
}
