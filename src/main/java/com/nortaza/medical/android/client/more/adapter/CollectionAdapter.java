/*
 * Shows each saved collection item as a row of the my_collection_list layout that holds only its
 * title. Rows are reused through a ViewHolder kept in the view's tag, and every bind logs the
 * item's title before filling the row.
 */
package com.nortaza.medical.android.client.more.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.model.CollectionBean;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

public class CollectionAdapter extends BaseListAdapter<CollectionBean> {

	public CollectionAdapter(Context context, List<CollectionBean> data) {
		super(context, data);
	}

	@Override
	public List<CollectionBean> getData() {
		return super.getData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This reads the base adapter's list directly, so position must lie within that list or
		// the get call throws.
		Log.i("CollectionActivity:", list.get(position).getTitle() +"----");
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.my_collection_list, null);
			holder = new ViewHolder();
			holder.collection_title = (TextView) convertView
					.findViewById(R.id.collection_titile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every call, so a recycled row never keeps another item's title.
		holder.collection_title.setText(list.get(position)
				.getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView collection_title;
	}
}
