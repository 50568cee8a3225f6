/*
 * Renders the sorted disease list, putting a letter header above the first row of each
 * initial-letter group. The header test compares each row with the first position of its section,
 * so the list must already be sorted by diseasesDescLetters.
 */
package com.nortaza.medical.android.client.knowledgelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.model.DiseasesInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

/**
 * 疾病库列表适配器
 */
public class DiseaseLibraryAdapter extends BaseListAdapter<DiseasesInfo>{

	public DiseaseLibraryAdapter(Context context, List<DiseasesInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vaccine_library_items, null);
			holder = new ViewHolder();
			holder.vaccine_name = (TextView) convertView.findViewById(R.id.vaccine_library_name);
			holder.vaccine_letter = (TextView) convertView.findViewById(R.id.vaccine_library_letter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiseasesInfo info = list.get(position);
		
		// Example: with letters A, A, B, headers appear on rows 0 and 2 only, because section 'A'
		// first occurs at row 0.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {  //判断是否将该字母最为分组显示
			holder.vaccine_letter.setVisibility(View.VISIBLE);
			holder.vaccine_letter.setText(info.diseasesDescLetters);
		} else {
			holder.vaccine_letter.setVisibility(View.GONE);
		}
		holder.vaccine_name.setText(info.name);

		return convertView;
	}

	/**
	 * The section is the character code of the row's first letter; for example, 'B' gives 66. The
	 * letter bar passes the touched letter's char in the same form.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).diseasesDescLetters.charAt(0);
	}

	/**
	 * 声明的ViewHolder
	 */
	private static class ViewHolder {
		public TextView vaccine_letter;
		public TextView vaccine_name;
		public ImageView imageView;
	}
	
	/**
	 * 返回首字母为该分组字母的第一项位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Scans every row in order. Returns -1 when no row starts with that letter, which callers
		// treat as no match.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).diseasesDescLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
