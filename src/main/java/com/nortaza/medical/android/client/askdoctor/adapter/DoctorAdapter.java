/*
 * Binds Doctor records to rows of the doctor search list; the list and inflater come from
 * BaseListAdapter. The constructor creates one ImageLoader, given the user_ask_photo drawable, and
 * every row uses it for its avatar. getView recycles rows through a ViewHolder and formats the
 * price, certification badge, consult count, distance and score for display.
 */
package com.nortaza.medical.android.client.askdoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.Doctor;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CircleImageView;

public class DoctorAdapter extends BaseListAdapter<Doctor> {
	private Context mContext;
	public DoctorAdapter(Context context) {
		super(context);
		mContext = context;
		// One loader is created here and shared by every row, so binding does not build a new
		// loader each time.
		mImageLoader = new ImageLoader(mContext, R.drawable.user_ask_photo, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a newly inflated row. Recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_doctors, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.user_name);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.user_zhicheng);
			holder.ld_score = (TextView) convertView.findViewById(R.id.ld_score);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.user_price);
			holder.ivIsCertificated = (ImageView) convertView.findViewById(R.id.iv_offical_certification);
			holder.tvSpecialty = (TextView) convertView.findViewById(R.id.content);
			holder.tvCousultTimes = (TextView) convertView.findViewById(R.id.user_count);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.user_distance);
			holder.ivAvantar = (CircleImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Doctor doctor = list.get(position);
		holder.tvName.setText(doctor.getName());
		holder.tvTitle.setText(doctor.getTitleName());
	 
		if(!TextUtils.isEmpty(doctor.getServicePrice())){
			// Only the exact strings "0" and "0.0" show 免费. Any other value is shown as is, e.g.
			// "30" becomes "￥30次". An empty price clears the view.
			if(doctor.getServicePrice().equals("0.0")||doctor.getServicePrice().equals("0")){
				
				holder.tvPrice.setText("免费");
			}else{
				holder.tvPrice.setText("￥"+doctor.getServicePrice()+"次");
			}
		}else{
			holder.tvPrice.setText("");
		}
		
		// The certified flag is a String parsed with Integer.valueOf, so a null or non-numeric
		// value throws NumberFormatException. Only 1 shows the badge, e.g. "0" or "2" hide it.
		int isCertificated = Integer.valueOf(doctor.getIsCertified());
		holder.ivIsCertificated.setVisibility(isCertificated == 1 ? View.VISIBLE
				: View.GONE);
		
		holder.tvSpecialty.setText(doctor.getKnowledge());
		// The consult count is appended after the fixed prefix, e.g. 12 gives "已咨询 12".
		holder.tvCousultTimes.setText("已咨询 " + doctor.getConsultcount());
		// Only the exact string "999999" shows 未知. Any other value gets "km" appended, e.g. "3.2"
		// gives "3.2km".
		if(doctor.getDistance().equals("999999")){
			holder.tvDistance.setText("未知");
		}else{
			holder.tvDistance.setText(doctor.getDistance() + "km");
		}
		// The score is written with "分" appended; an empty score clears the view.
		if(!TextUtils.isEmpty(doctor.getScore())) {
			holder.ld_score.setText(doctor.getScore() + "分");
		}else{
			holder.ld_score.setText("");
		}
		// Loads the photo URL into the circular avatar through the shared loader.
		mImageLoader.displayImage(doctor.getPhoto(), holder.ivAvantar);
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvName;
		private TextView tvTitle;
		private TextView ld_score;
		private TextView tvPrice;
		private ImageView ivIsCertificated;
		private TextView tvSpecialty;
		private TextView tvCousultTimes;
		private TextView tvDistance;
		private CircleImageView ivAvantar;
	}
	private Bitmap iconBitmap;
	private ImageLoader mImageLoader;
}
