package com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.InoculationCity;

import java.util.List;

/**
 * 接种点库：城市的区为组、接种点为子项，每个字母的第一个区显示字母标题
 */
public class InoculationCityAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<InoculationCity> list;

	public InoculationCityAdapter(Context context, List<InoculationCity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(List<InoculationCity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 返回首字母为 section 的第一个区的位置，没有则返回-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCityLetter().toUpperCase().charAt(0) == section) {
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
		return list.get(groupPosition).getOrglist().size();
	}

	@Override
	public InoculationCity getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getOrglist().get(childPosition);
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
		InoculationCity area = list.get(groupPosition);
		TextView letter = (TextView) convertView.findViewById(R.id.vaccine_library_letter);
		if (groupPosition == getPositionForSection(area.getCityLetter().charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(area.getCityLetter());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.vaccine_library_name)).setText(area.getAreaName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inoculation_child_item, null);
		}
		InoculationCity.Orglist org = list.get(groupPosition).getOrglist().get(childPosition);
		((TextView) convertView.findViewById(R.id.inoculation_name)).setText(org.getOrg_name());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
