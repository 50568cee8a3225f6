/*
 * Binds a list of LocationBean records to ListView rows, one inflated location_select_item row per
 * record, showing name, address, distance and an attention count. Callers replace the backing list
 * with setData or grow it with appendData. Each change calls notifyDataSetChanged so the list
 * redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.LocationBean;

import java.util.List;

public class LocationAdapter extends BaseAdapter{
	private List<LocationBean> list;
	private Context context;
	/**
	 * When true, getView makes the notice view visible; it is only set through the two-argument
	 * constructor, and no code path hides the view again.
	 */
	private boolean showNoticeCount;
	 
	public LocationAdapter(Context context) {
		this.context = context;
	}
	
	public LocationAdapter(Context context,boolean showNoticeCount) {
		this.context = context;
		this.showNoticeCount = showNoticeCount;
	}

	
	
	public void setData(List<LocationBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	

	/**
	 * Adds to the current list in place, so setData must already have supplied a mutable list; a
	 * null or empty argument is ignored without a redraw.
	 */
	public void appendData(List<LocationBean> list) {
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached to a list view before
		// setData runs.
		return list == null ? 0:list.size();
	}

	@Override
	public LocationBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.location_select_item,null);
			viewHolder.tv_orgName = (TextView) convertView.findViewById(R.id.tv_locationName);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);
			// The holder is stored as the tag so a recycled row skips the four findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(showNoticeCount){
			viewHolder.tv_notice.setVisibility(View.VISIBLE);
		}
		final LocationBean locationBean = list.get(position);
		viewHolder.tv_address.setText(locationBean.getOrgAddress());
		viewHolder.tv_orgName.setText(locationBean.getOrgName());
			viewHolder.tv_orgName.setTextColor(context.getResources().getColor(R.color.dark_bg));
		viewHolder.tv_notice.setText(String.format(context.getString(R.string.people_guanzhu),locationBean.getAttention_count()));
		// A distance of exactly zero, or one above 9999, shows the fixed unknown label; any other
		// value is printed raw with a km suffix, so 3.5 becomes "3.5km".
		if(locationBean.getDistance() == 0.0D){
			viewHolder.tv_distance.setText("未知");
		}else{
			if(locationBean.getDistance() > 9999){
				viewHolder.tv_distance.setText("未知");
			}else{
				viewHolder.tv_distance.setText((locationBean.getDistance())+"km");			
			}
		}
		
		// Stats value 2 appends a suffix to the address and greys the name; because the name
		// colour and address text are set again earlier on every bind, a recycled row does not
		// keep these changes.
		if(list.get(position).getStats() == 2){
			Log.i("location",locationBean.getOrgAddress());
			viewHolder.tv_address.setText(locationBean.getOrgAddress() + " 即将开通");
			viewHolder.tv_orgName.setTextColor(context.getResources().getColor(R.color.background_gray));
		}
		return convertView;
	}
	
	
	class ViewHolder{
		TextView tv_orgName;
		TextView tv_address;
		TextView tv_distance;
		TextView tv_notice;
	}

}
