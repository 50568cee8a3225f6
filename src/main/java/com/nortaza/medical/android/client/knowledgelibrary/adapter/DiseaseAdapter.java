/*
 * Pages one disease's detail tabs, building a different fragment type for each position from the
 * DiseaseDetailsInfo at that position. Tab titles come from each item's tab field, and the page
 * count follows the list given to setData.
 */
package com.nortaza.medical.android.client.knowledgelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.nortaza.medical.android.client.knowledgelibrary.disease.fragment.DiseaseIntroduceFragment;
import com.nortaza.medical.android.client.knowledgelibrary.disease.fragment.DiseaseMessageFragment;
import com.nortaza.medical.android.client.knowledgelibrary.disease.fragment.DiseaseNursingFragment;
import com.nortaza.medical.android.client.knowledgelibrary.disease.fragment.DiseaseSymptomFragment;
import com.nortaza.medical.android.client.knowledgelibrary.disease.fragment.DiseaseVaccineFragment;
import com.nortaza.medical.android.client.knowledgelibrary.model.DiseaseDetailsInfo;

import java.util.List;

public class DiseaseAdapter extends FragmentPagerAdapter {

	private List<DiseaseDetailsInfo> infos;
	
	public DiseaseAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Replaces the list and refreshes the pager. Before the first call, getCount reports zero, so
	 * getItem and getPageTitle are never reached with a null list.
	 */
	public void setData(List<DiseaseDetailsInfo> infos) {
		this.infos = infos;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		DiseaseDetailsInfo info = infos.get(position);
		Fragment fragment = null;
		// The position alone picks the fields used: intro, symptoms, nursing, vaccines and news
		// for 0 to 4. Any higher position returns null.
		switch (position) {
		case 0: // 简介
			fragment = DiseaseIntroduceFragment.newInstance(info.name_index, info.desc, info.source, info.pathway);
			break;
		case 1: // 症状
			fragment = DiseaseSymptomFragment.newInstance(info.name, info.symptom);
			break;
		case 2: // 护理
			fragment = DiseaseNursingFragment.newInstance(info.name, info.nursing);
			break;
		case 3: // 疫苗
			fragment = DiseaseVaccineFragment.newInstance(info.name, info.id);
			break;
		case 4: // 资讯
			fragment = DiseaseMessageFragment.newInstance(info.id, info.name);
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return infos.get(position).tab;
	}
	
	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
}
