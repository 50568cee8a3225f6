/*
 * Binds review items to list rows, one row per item, showing the name, the score with 分 appended,
 * the time and the text. The list is shared with the caller: setData replaces the reference and
 * appendData adds to that same list, so the caller's list grows too. Neither method notifies the
 * list view, so the caller refreshes it. Each row keeps a ViewHolder in its tag.
 */
package com.nortaza.medical.android.client.askdoctor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.UserAssessment;

import java.util.List;

/**
 * Rows for users' reviews of a doctor. setData keeps a reference to the given list.
 */
public class UserAssessmentAdapter extends BaseAdapter {
	List<UserAssessment> list;

	public void setData(List<UserAssessment> list) {
		this.list = list;
	}

	/**
	 * setData must have been called first.
	 */
	public void appendData(List<UserAssessment> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		// A null list, before setData, counts as empty, so the list can be shown before any data
		// arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public UserAssessment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four text views are looked up once; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_assessment_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserAssessment assessment = list.get(position);
		holder.tv_name.setText(assessment.getNickname());
		// A score of 4 shows as "4分".
		holder.tv_score.setText(assessment.getScore() + "分");
		holder.tv_time.setText(assessment.getEntryDateTime());
		holder.tv_content.setText(assessment.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_score, tv_time, tv_content;
	}
}
