/*
 * Turns a list of AnwserBean into rows showing each reply's content and time, reusing the row
 * views the list passes back.
 */
package com.nortaza.medical.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.AnwserBean;

import java.util.List;

/**
 * The replies to one feedback: reply text and its time.
 */
public class AnwserAdapter extends BaseAdapter {

	private List<AnwserBean> list;

	public AnwserAdapter(List<AnwserBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are then never called for it, because
		// the count is 0.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.anwser_item, null);
		}
		AnwserBean anwser = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_replycontent)).setText(anwser.getReplycontent());
		((TextView) convertView.findViewById(R.id.tv_replytime)).setText(anwser.getReplytime());
		return convertView;
	}
}
