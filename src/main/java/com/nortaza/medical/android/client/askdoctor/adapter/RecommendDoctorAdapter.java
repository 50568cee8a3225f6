/*
 * Backs a list view of recommended doctors. The adapter owns its own list, which setData replaces
 * and appendData extends, and getView binds each doctor's name, title, price and photo into a
 * recycled row. Photos load through ImageLoader with a default drawable, and its completion
 * listener rounds each bitmap before showing it. Tapping a row logs the same event to two
 * analytics services and then opens DoctorDetailActivity for that doctor's user id.
 */
package com.nortaza.medical.android.client.askdoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;
import com.nortaza.medical.android.client.askdoctor.bean.RecommandDoctor;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendDoctorAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	private Bitmap iconBitmap;

	/**
	 * Created once in the constructor and never reassigned, so setData copies entries into it;
	 * later changes to the caller's list do not reach the adapter until another call.
	 */
	private List<RecommandDoctor> mDoctorList;

	public RecommendDoctorAdapter(Context context) {
		mContext = context;
		mDoctorList = new ArrayList<RecommandDoctor>();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(mContext, R.drawable.user_ask_photo,
				null);
		// Only completion does work: the loaded bitmap is replaced by BitmapUtils.toRoundBitmap's
		// result, so avatars show round; start, failure and cancel are ignored.
		mImageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {

			@Override
			public void onLoadingStarted() {

			}

			@Override
			public void onLoadingFailed(FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));

			}

			@Override
			public void onLoadingCancelled() {

			}
		});
	}

	/**
	 * Clears before copying, so an empty dataList leaves no rows; notifyDataSetChanged makes the
	 * list view ask getCount and getView again.
	 */
	public void setData(List<RecommandDoctor> dataList) {
		mDoctorList.clear();
		mDoctorList.addAll(dataList);
		notifyDataSetChanged();
	}

	/**
	 * Adds after the existing entries without checking for duplicates, e.g. 10 rows plus a page of
	 * 10 gives 20 rows.
	 */
	public void appendData(List<RecommandDoctor> dataList) {
		mDoctorList.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDoctorList.size();
	}

	@Override
	public RecommandDoctor getItem(int position) {
		return mDoctorList.get(position);
	}

	/**
	 * The id is just the row position, so it changes when entries shift.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflates and looks up the four views only for a new row and caches them in a ViewHolder
		// tag; a recycled row reuses that tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_recommend_doctor,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ivAvantar = (ImageView) convertView
					.findViewById(R.id.doctor_icon);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.doctor_name);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.doctor_zhicheng);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.doctor_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RecommandDoctor doctor = mDoctorList.get(position);
		viewHolder.tvName.setText(doctor.getName());
		viewHolder.tvTitle.setText(doctor.getTitleName());
		// Exactly "0" shows the free text; any other value, e.g. "30", shows the rmb string
		// followed by "30". A null price throws NullPointerException because equals is called on
		// it.
		if (doctor.getServicePrice().equals("0")) {
			viewHolder.tvPrice.setText(mContext.getString(R.string.free));
		} else {
			viewHolder.tvPrice.setText(mContext.getString(R.string.rmb)
					+ doctor.getServicePrice());
		}
		// Called on every bind, so a recycled row shows the current doctor's photo and not the one
		// it last held.
		mImageLoader.displayImage(doctor.getPhoto(), viewHolder.ivAvantar);

		// A new listener is set on every bind, so a recycled row opens the doctor it now shows;
		// doctor is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(mContext, "A0906");
				StatService.trackCustomEvent(mContext, "A0906");

				// The activity is started from mContext, and the doctor's user id is passed under
				// the fully qualified extra key.
				Intent intent = new Intent(mContext, DoctorDetailActivity.class);

				intent.putExtra("com.nortaza.medical.android.client.askdoctor.activity.EXTRA_USER_ID",
						doctor.getUser_id());

				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Static holder for a row's views, so binding skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView ivAvantar;
		private TextView tvName;
		private TextView tvTitle;
		private TextView tvPrice;
	}

}
