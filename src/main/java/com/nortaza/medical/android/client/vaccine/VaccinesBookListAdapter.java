/*
 * Lists a user's vaccination doses, one row per UserVaccineDose, with an age header above rows
 * flagged as first. For each row, getView looks up the matching VaccineDose in the local database
 * by dose id and province id. That record supplies the price icon, description, dose name and
 * notice, while the row's own status and date decide the status text and color. setData replaces
 * the held list and asks the ListView to redraw. Rows keep a ViewHolder in the view's tag, so a
 * recycled view must have every field rewritten.
 */
package com.nortaza.medical.android.client.vaccine;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.util.DateUtil;
import com.nortaza.medical.android.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

	public class VaccinesBookListAdapter extends BaseAdapter {
		/**
		 * Public and reassignable; getCount and setData tolerate null here, while getItem and
		 * getView index it directly.
		 */
		public List<UserVaccineDose> mUserVaccineDoseList;
	    private final LayoutInflater mLayoutInflater;
	    private DatabaseContentProvider dataBaseContentProvider;

	    public VaccinesBookListAdapter(Context c) {
	        dataBaseContentProvider =new DatabaseContentProvider(c);
	        mUserVaccineDoseList=new ArrayList<UserVaccineDose>();
	        mLayoutInflater = LayoutInflater.from(c);
	    }
	    
	    public void setData(List<UserVaccineDose> date){
	        if(null != mUserVaccineDoseList){
	        	mUserVaccineDoseList.clear();
	        	// Clearing before addAll replaces the contents instead of appending;
	        	// notifyDataSetChanged then makes the ListView call getCount and getView again.
	        	mUserVaccineDoseList.addAll(date);
	        	notifyDataSetChanged();
	        }
	    }
	    
	    @Override
	    public int getCount() {
	        return null == mUserVaccineDoseList ? 0 : mUserVaccineDoseList.size();
	    }

		@Override
		public UserVaccineDose getItem(int position) {
			return mUserVaccineDoseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
	    public View getView(int position, View convertView, ViewGroup par) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = mLayoutInflater.inflate(R.layout.vaccinebook_item, null);
				holder =new ViewHolder();
				holder.ageRl = convertView.findViewById(R.id.ageRl);
				holder.ageTv = (TextView) convertView.findViewById(R.id.ageTv);
				holder.vaccineDate = (TextView) convertView.findViewById(R.id.item_date);
				holder.vaccinePrice = (ImageView) convertView.findViewById(R.id.item_price);
				holder.vaccineDoseName = (TextView) convertView.findViewById(R.id.vaccie_dose_name);
				holder.vaccineStatus = (TextView) convertView.findViewById(R.id.vaccination_status);
				holder.vaccie_dose_count = (TextView) convertView.findViewById(R.id.vaccie_dose_count);
				holder.vaccineDoseRecommend = (TextView) convertView.findViewById(R.id.vaccie_dose_recommend);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			final UserVaccineDose data = mUserVaccineDoseList.get(position);
			// The else branch matters because a recycled view may still show the header of a row
			// it displayed earlier.
			if (data.isFirst()) {
				holder.ageRl.setVisibility(View.VISIBLE);
				holder.ageTv.setText(data.getAgeTag());
			}else{
				holder.ageRl.setVisibility(View.GONE);
			}
			
			// Raw date shown first, then replaced by the formatted date only when the dose record
			// is found.
			holder.vaccineDate.setText(data.getVaccineDate());
			Resources res = mLayoutInflater.getContext().getResources();
			final VaccineDose dose= dataBaseContentProvider.queryVaccineDose(data.getDoseId(),String.valueOf(data.getProvinceId()));
			if(null != dose){
				String dateString = DateUtil.getStringByFormatZhongWen(data.getVaccineDate());
				holder.vaccineDate.setText(dateString);
				// Kind "1" selects the free icon, and any other kind selects the cost icon.
				if(dose.getKind().equals("1")){
					holder.vaccinePrice.setImageResource(R.drawable.free);
				}else{
					holder.vaccinePrice.setImageResource(R.drawable.cost);
				}
				holder.vaccineDoseName.setText(dose.getVaccineDesc());
				holder.vaccie_dose_count.setText(res.getString(R.string.vaccine_dose_count_tv, dose.getDose_name()));
				DatabaseContentProvider provider = new DatabaseContentProvider(par.getContext());
				VaccineDose d = provider.queryVaccineDose(data.getDoseId(), String.valueOf(data.getProvinceId()));
				 holder.vaccineDoseRecommend.setText(d.getNotice());
				// Status "1" compares the dose date with today: a result of 0 or more shows the
				// incompleted text and below 0 the timeout text. Status "0" shows the
				// completed-maybe text, and any other value the completed text.
				if(data.getVaccineStatus().equals("1")){
					if(DateUtils.getVaccineStatus(data.getVaccineDate(), DateUtils.getCurrentDate())>=0){
						holder.vaccineStatus.setText(R.string.vaccine_status_incompleted);
						holder.vaccineStatus.setTextColor(res.getColor(R.color.org_text));
					}else{
						holder.vaccineStatus.setText(R.string.vaccine_status_timeout);
						holder.vaccineStatus.setTextColor(res.getColor(R.color.orange_timeout));
					}
				}else if(data.getVaccineStatus().equals("0")){
					holder.vaccineStatus.setText(R.string.vaccine_status_completed_maybe);
					holder.vaccineStatus.setTextColor(res.getColor(R.color.org_confirm));
				}else{
					holder.vaccineStatus.setText(R.string.vaccine_status_completed);
					holder.vaccineStatus.setTextColor(res.getColor(R.color.time_frame_color_3));
				}
			}else{
				// Without a record every dose field is blanked, so a recycled row does not keep
				// values from the row it showed before.
				holder.vaccinePrice.setImageDrawable(null);
				holder.vaccineDoseName.setText("");
				holder.vaccie_dose_count.setText("");
				holder.vaccineDoseRecommend.setText("");
				holder.vaccineStatus.setText("");
			}
			return convertView;
		}
		
		class ViewHolder{
			public View ageRl;
			public TextView ageTv;
			public TextView vaccineDate;
			public ImageView vaccinePrice;
			public TextView vaccineDoseName;
			public TextView vaccineDoseRecommend;
			public TextView vaccie_dose_count;
			public TextView vaccineStatus;
		}
	}
