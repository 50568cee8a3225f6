/*
 * Adapter for a list of time slots, each a TimeInfo with a label, a remaining count and a select
 * flag. setSelect keeps exactly one slot selected by clearing every flag first and returns that
 * slot's period_id. getView colours the count according to how many places remain.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.TimeInfo;

import java.util.Iterator;
import java.util.List;

public class ReservationTimeAdapter extends BaseAdapter {

	/**
	 * Held by reference, so setSelect writes the select flags straight into the caller's TimeInfo
	 * objects.
	 */
	private List<TimeInfo> mList;
	private Context mContext;

	public ReservationTimeAdapter(Context context, List<TimeInfo> list) {
		mContext = context;
		mList = list;
	}
	
	public void setData(List<TimeInfo> l){
		mList = l;
		notifyDataSetChanged();
	}

	/**
	 * position must lie inside the list; otherwise mList.get throws after every flag has already
	 * been cleared.
	 */
	public String setSelect(int position) {
		Iterator<TimeInfo> iterator = mList.iterator();
		while (iterator.hasNext()) {
			iterator.next().select = false;
		}
		TimeInfo timeInfo = mList.get(position);
		timeInfo.select = true;
		notifyDataSetChanged();
		return timeInfo.period_id;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TimeInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id can refer to a different slot after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.time_frame_items, parent, false);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.time_frame);

			holder.tvCount = (TextView) convertView.findViewById(R.id.count);
			holder.select = (ImageView) convertView.findViewById(R.id.select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TimeInfo timeInfo = mList.get(position);

		// 0 is grey, 1 to 20 red and above 20 confirm_btn; for example, 20 is red and 21 is
		// confirm_btn. A negative count matches no branch and keeps the colour of the recycled
		// view.
		if (timeInfo.count == 0) {
			holder.tvCount.setTextColor(mContext.getResources().getColor(
					R.color.gray_light));
		} else if (timeInfo.count <= 20 && timeInfo.count > 0) {
			holder.tvCount.setTextColor(mContext.getResources().getColor(
					R.color.red));
		} else if (timeInfo.count > 20) {
			holder.tvCount.setTextColor(mContext.getResources().getColor(
					R.color.confirm_btn));
		}

		holder.tvTime.setText(timeInfo.timeFrame);
		holder.tvCount.setText(String.valueOf(timeInfo.count));
		// Set on every bind, so a recycled row always shows its own slot's tick rather than an old
		// one.
		holder.select.setVisibility(timeInfo.select ? View.VISIBLE : View.GONE);

		return convertView;
	}

	private static class ViewHolder {
		TextView tvTime;
		TextView tvCount;
		ImageView select;
	}
}
