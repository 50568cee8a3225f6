/*
 * Renders money entries as rows of money_detail_item, each with a name, an entry time, a
 * processing-type label with a signed amount, a certification badge and a round photo. getView
 * maps the numeric process type to the label text, the label colour and the sign placed before the
 * amount. It shows or hides the badge from the review status and hands the photo URL to the shared
 * ImageLoader. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.nortaza.medical.android.client.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.model.MoneyDetail;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;

import java.util.List;

public class MoneyDetailAdapter extends BaseListAdapter<MoneyDetail> {

	/**
	 * Both constructors create this loader the same way, and every row shares it.
	 */
	private ImageLoader imageLoader;

	public MoneyDetailAdapter(Context context) {
		super(context);
		imageLoader = new ImageLoader(context, R.drawable.user_ask_photo,
				null);
	}
	public MoneyDetailAdapter(Context context, List<MoneyDetail> data) {
		super(context,data);
		imageLoader = new ImageLoader(context, R.drawable.user_ask_photo,
				null);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.money_detail_item,
					null);
			holder = new ViewHolder();
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_money_type = (TextView) convertView
					.findViewById(R.id.tv_money_type);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.iv_certifycation = (ImageView) convertView
					.findViewById(R.id.iv_iscertificated);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoneyDetail moneyDetail = getItem(position);
		holder.tv_name.setText(moneyDetail.getName());
		//time
		holder.tv_time.setText(moneyDetail.getEntryDateTime());
		//type with red or black
		int type  = moneyDetail.getProcessType();
		// Types 0, 1 and 2 get an opaque black label and a '+' before the amount; type 3 gets an
		// opaque red label and a '-'. For example, type 3 with amount 50 shows "-50". Any other
		// value sets none of these views, so a recycled row keeps the label and amount it showed
		// before.
		if(type==0){
			holder.tv_money_type.setText("未知");
			holder.tv_money_type.setTextColor(0xff000000);
			holder.tv_money.setText("+"+moneyDetail.getAmount());
		}else if(type==1){
			holder.tv_money_type.setText("充值");
			holder.tv_money_type.setTextColor(0xff000000);
			holder.tv_money.setText("+"+moneyDetail.getAmount());
		}else if(type==2){
			holder.tv_money_type.setText("退款");
			holder.tv_money_type.setTextColor(0xff000000);
			holder.tv_money.setText("+"+moneyDetail.getAmount());
		}else if(type==3){
			holder.tv_money_type.setText("咨询费");
			holder.tv_money_type.setTextColor(0xffff0000);
			holder.tv_money.setText("-"+moneyDetail.getAmount());
		}

		//Certification badge, hidden when status is 0
		int status = moneyDetail.getReviewStatus();
		// Only status 0 hides the badge; every other value, negative ones included, shows it.
		if(status==0){
			holder.iv_certifycation.setVisibility(View.GONE);
		}else{
			holder.iv_certifycation.setVisibility(View.VISIBLE);
		}

		//photo
		imageLoader.displayImageRound(moneyDetail.getPhoto(), holder.iv_photo, 90);
		return convertView;
	}


	class ViewHolder {
		TextView tv_money;
		TextView tv_name;
		TextView tv_money_type;
		TextView tv_time;
		ImageView iv_certifycation;
		ImageView iv_photo;
	}
}
