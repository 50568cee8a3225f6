/*
 * Lists articles by title alone, one text view per row from the vaccinedetails_item layout. The
 * row holder is reused when a view is recycled.
 */
package com.nortaza.medical.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

public class VaccineDetailsAdapter extends BaseListAdapter<MessageArticleInfo>{

	public VaccineDetailsAdapter(Context context, List<MessageArticleInfo> vaccineDetailsInfos) {
		super(context, vaccineDetailsInfos);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.vaccinedetails_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.vaccine_detail_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the inherited list directly by position; only the title field is used.
		MessageArticleInfo vaccineInfo = list.get(position);
		holder.title.setText(vaccineInfo.title);
		return view;
	}
	
	private static class ViewHolder {
		public TextView title;
	}

}
