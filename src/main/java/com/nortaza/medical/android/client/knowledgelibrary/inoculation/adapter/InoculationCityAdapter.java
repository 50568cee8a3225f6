/*
 * Fills the letter-grouped list with a city's districts as groups and their vaccination sites as
 * children.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter;

import android.content.Context;

import com.nortaza.medical.android.client.bean.InoculationCity;

import java.util.List;

/**
 * 接种点库：城市的区为组、接种点为子项
 */
public class InoculationCityAdapter extends LetterGroupAdapter<InoculationCity> {

	public InoculationCityAdapter(Context context, List<InoculationCity> list) {
		super(context, list);
	}

	@Override
	protected String letters(InoculationCity group) {
		// Each district reports cityLetter as its letters, so the headings and section jumps
		// follow that field.
		return group.getCityLetter();
	}

	@Override
	protected String name(InoculationCity group) {
		return group.getAreaName();
	}

	@Override
	protected List<?> children(InoculationCity group) {
		return group.getOrglist();
	}

	@Override
	protected String childName(Object child) {
		return ((InoculationCity.Orglist) child).getOrg_name();
	}
}
