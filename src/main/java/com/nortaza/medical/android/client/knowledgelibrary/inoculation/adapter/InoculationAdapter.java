package com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.InoculationProvince;

import java.util.List;

/**
 * 接种点库：省份为组、城市为子项，每个字母的第一个省份显示字母标题
 */
public class InoculationAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<InoculationProvince> list;

	public InoculationAdapter(Context context, List<InoculationProvince> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(List<InoculationProvince> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 返回首字母为 section 的第一个省份的位置，没有则返回-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getProvinceLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getCity().size();
	}

	@Override
	public InoculationProvince getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getCity().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vaccine_library_items, null);
		}
		InoculationProvince province = list.get(groupPosition);
		TextView letter = (TextView) convertView.findViewById(R.id.vaccine_library_letter);
		if (groupPosition == getPositionForSection(province.getProvinceLetters().charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(province.getProvinceLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.vaccine_library_name)).setText(province.getProvinceName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inoculation_child_item, null);
		}
		InoculationProvince.City city = list.get(groupPosition).getCity().get(childPosition);
		((TextView) convertView.findViewById(R.id.inoculation_name)).setText(city.getCityName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
