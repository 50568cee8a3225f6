/*
 * Backs a list of doctors found by search, with a recommendation label on the first row only.
 * setData keeps the caller's list itself, not a copy, and appendData adds to that same list, so
 * setData must run before getCount, getItem, getView or appendData, which all read mDoctors.
 * getView fills a recycled row with name, title, organisation, price, certification badge, consult
 * count and a round photo.
 */
package com.nortaza.medical.android.client.askdoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.RecommandDoctor;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.ImageLoader;

import java.util.List;

public class SeacherRecommendDoctorAdapter extends BaseAdapter {
	private Bitmap iconBitmap;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;

	/**
	 * Null until setData; afterwards it is the caller's own list object.
	 */
	private List<RecommandDoctor> mDoctors;

	public SeacherRecommendDoctorAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(context, R.drawable.user_ask_photo, null);
		// When this loader reports completion, the listener rounds the bitmap with BitmapUtils
		// before setting it; the other callbacks do nothing.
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
	 * Stores the reference, so later edits to doctors show after the next notify; passing null
	 * makes getCount throw.
	 */
	public void setData(List<RecommandDoctor> doctors) {
		mDoctors = doctors;
		notifyDataSetChanged();
	}

	/**
	 * Adds into the list that was given to setData, so the caller's list grows too; it needs
	 * setData to have run first with a list that supports addAll.
	 */
	public void appendData(List<RecommandDoctor> doctors) {
		mDoctors.addAll(doctors);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDoctors.size();
	}

	@Override
	public RecommandDoctor getItem(int position) {
		return mDoctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and its views cached in a ViewHolder tag; recycled rows read
		// the tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_doctors, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.user_name);

			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.user_zhicheng);

			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.user_price);

			viewHolder.ivIsCertificated = (ImageView) convertView
					.findViewById(R.id.iv_offical_certification);

			viewHolder.tvSpecialty = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.tvCousultTimes = (TextView) convertView
					.findViewById(R.id.user_count);
			viewHolder.tvDistance = (TextView) convertView
					.findViewById(R.id.user_distance);
			viewHolder.ivAvantar = (ImageView) convertView
					.findViewById(R.id.user_icon);
			viewHolder.mTvRecommand = (TextView) convertView
					.findViewById(R.id.tv_recommand);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The label is shown only at position 0, and GONE must be set on the other rows because a
		// recycled row may once have been row 0.
		if (position == 0) {
			viewHolder.mTvRecommand.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mTvRecommand.setVisibility(View.GONE);
		}

		RecommandDoctor doctor = mDoctors.get(position);
		viewHolder.tvName.setText(doctor.getName());
		viewHolder.tvTitle.setText(doctor.getTitleName());
		viewHolder.tvSpecialty.setText(doctor.getOrgName());
		// The price is wrapped in a fixed prefix and suffix, e.g. "20" gives "￥20次"; "0" is shown
		// as "￥0次".
		viewHolder.tvPrice.setText("￥" + doctor.getServicePrice() + "次");

		// The flag text is parsed as an integer: "1" shows the badge, any other number hides it,
		// and null or non-numeric text throws NumberFormatException.
		viewHolder.ivIsCertificated.setVisibility(Integer.valueOf(
				doctor.getIsCertified()).intValue() == 1 ? View.VISIBLE
				: View.GONE);

		// String concatenation turns a null count into the text "null".
		viewHolder.tvCousultTimes.setText("已咨询 " + doctor.getConsultcount());

		// Runs on every bind, so a recycled row gets the current doctor's photo.
		mImageLoader.displayImageRound(doctor.getPhoto(), viewHolder.ivAvantar,
				90);

		return convertView;
	}

	/**
	 * Static holder for the nine views looked up when a row is inflated.
	 */
	private static class ViewHolder {
		private ImageView ivAvantar;
		private TextView tvName;
		private TextView tvTitle;
		private TextView tvPrice;
		private TextView tvCousultTimes;
		private TextView tvDistance;
		private TextView tvSpecialty;
		private ImageView ivIsCertificated;
		private TextView mTvRecommand;

	}

}
