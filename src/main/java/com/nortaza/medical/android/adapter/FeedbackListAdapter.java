/*
 * Shows user feedback entries, each with a date-time line, its content and a nested list of
 * answers. setData replaces the list and appendData adds to it, and both refresh the view. Until
 * setData has run, getCount reports zero. Each bind builds a new AnwserAdapter for that entry's
 * answers and hides the nested list and divider when there are none.
 */
package com.nortaza.medical.android.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.FeedBack;
import com.nortaza.medical.android.view.MyListView;

import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	
	private List<FeedBack> list;

	public void setData(List<FeedBack> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Adds into the list object currently held, so setData must first have supplied a modifiable,
	 * non-null list.
	 */
	public void appendData(List<FeedBack> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feedback_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_feed_date = (TextView) convertView.findViewById(R.id.tv_feeddate);
			viewHolder.tv_feed = (TextView) convertView.findViewById(R.id.tv_feed);
			viewHolder.lv_anwser = (MyListView) convertView.findViewById(R.id.lv_anwser);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		}
		// Read from the tag on both paths, so newly inflated and recycled rows are handled the
		// same way.
		viewHolder = (ViewHolder) convertView.getTag();
		
		FeedBack feedBack = list.get(position);
		// Joins whichever parts are present. Date and time give "date time", time alone gives a
		// leading space then the time, and neither gives an empty string.
		StringBuilder dataAndTime = new StringBuilder();
		if (!TextUtils.isEmpty(feedBack.getDate())) {
			dataAndTime.append(feedBack.getDate());
		}
		if (!TextUtils.isEmpty(feedBack.getTime())) {
			dataAndTime.append(" ").append(feedBack.getTime());
		}
		viewHolder.tv_feed_date.setText(dataAndTime.toString());
		viewHolder.tv_feed.setText(feedBack.getContent());
		// getList must return non-null. Visibility is set in both branches because a recycled row
		// may last have shown answers.
		if (feedBack.getList().size() <= 0) {
			viewHolder.lv_anwser.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.lv_anwser.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);
			AnwserAdapter anwserAdapter = new AnwserAdapter(feedBack.getList());
			viewHolder.lv_anwser.setAdapter(anwserAdapter);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_feed_date;
		TextView tv_feed;
		MyListView lv_anwser;
		View divider;
	}
}
