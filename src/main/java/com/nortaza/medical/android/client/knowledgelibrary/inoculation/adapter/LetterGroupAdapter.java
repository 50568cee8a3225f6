/*
 * Expandable-list adapter for groups kept in letter order, each group with a list of child rows.
 * Subclasses say where a group's letters, name and children come from and how a child is named;
 * this class does the lookups and binds the rows. A group row shows its letter heading only if it
 * is the first group starting with that letter, which a linear scan finds.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;

import java.util.List;

/**
 * 按首字母排好的组与其子项，每个字母的第一个组显示字母标题
 */
public abstract class LetterGroupAdapter<G> extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<G> list;

	public LetterGroupAdapter(Context context, List<G> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	protected abstract String letters(G group);

	protected abstract String name(G group);

	protected abstract List<?> children(G group);

	protected abstract String childName(Object child);

	public void setData(List<G> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 返回首字母为 section 的第一个组的位置，没有则返回-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// letters must not be empty. The upper-cased first character is compared with section
			// as a char code: for groups with letters "A","B","B", section 'B' returns 1.
			if (letters(list.get(i)).toUpperCase().charAt(0) == section) {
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
		return children(list.get(groupPosition)).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions that change when the data changes, which the false from hasStableIds
	 * tells the list view.
	 */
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
		// Recycled rows are reused as they are, so the heading's visibility is set in both
		// branches below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vaccine_library_items, null);
		}
		G group = list.get(groupPosition);
		TextView letter = (TextView) convertView.findViewById(R.id.vaccine_library_letter);
		// With letters "A","B","B", group 2 gets 1 back and hides its heading, while group 1 shows
		// "B".
		if (groupPosition == getPositionForSection(letters(group).charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(letters(group));
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.vaccine_library_name)).setText(name(group));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inoculation_child_item, null);
		}
		((TextView) convertView.findViewById(R.id.inoculation_name)).setText(childName(getChild(groupPosition, childPosition)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
