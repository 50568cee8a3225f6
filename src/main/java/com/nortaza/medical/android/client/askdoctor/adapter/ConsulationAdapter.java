/*
 * Renders consultation records as list rows and chooses the status label and score text from each
 * record's order status and evaluation flag. setData replaces the backing list. appendData adds to
 * it, so it needs a non-null list from setData first. Neither method notifies the list, so callers
 * must call notifyDataSetChanged themselves. getView recycles rows through a ViewHolder stored in
 * each row's tag.
 */
package com.nortaza.medical.android.client.askdoctor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.Consulation;

import java.util.List;

public class ConsulationAdapter extends BaseAdapter {
	List<Consulation> list;
	public void setData(List<Consulation> list) {
		this.list = list;
	}
	public void appendData(List<Consulation> list) {
		this.list.addAll(list);
	}
	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the ListView can attach the adapter before
		// any data arrives.
		return list == null ? 0 : list.size();
	}
	@Override
	public Consulation getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		// Child views are looked up only when a row is inflated. Recycled rows reuse the holder
		// taken from the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consulation_item, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_isOver = (TextView)convertView.findViewById(R.id.isOver);
			holder.tv_score = (TextView)convertView.findViewById(R.id.tv_score);
			holder.iv_certify = (ImageView)convertView.findViewById(R.id.iv_renzheng);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Consulation con = list.get(position);
		holder.tv_time.setText(con.getTime());
		holder.tv_name.setText(con.getDoc_name());
		holder.tv_title.setText(con.getTitle());
		int isOver = con.getOrderStatus();
		EMChatManager.getInstance().getConversation(con.getTalkingUserId());
		// Order status 0 means in progress. Any other value is treated as ended, e.g. status 2
		// with isEvaluate 0 shows "已结束" and "未评价".
		if(isOver == 0) {
			holder.tv_isOver.setText("进行中");
			holder.tv_isOver.setTextColor(parent.getContext().getResources().getColor(R.color.jured));
			if(!TextUtils.isEmpty(con.getScore())) {
				holder.tv_score.setText(con.getScore() + "分");	
				holder.tv_score.setTextColor(parent.getContext()
						.getResources().getColor(R.color.pie_chart_selected_textcolor));
			} else {
				// The score is cleared explicitly because a recycled row may still show the
				// previous record's score.
				holder.tv_score.setText("");
			}
		}
		else {
			holder.tv_isOver.setText("已结束");
			holder.tv_isOver.setTextColor(parent.getContext().getResources().getColor(R.color.pie_chart_selected_textcolor));
			if(con.getIsEvaluate() == 0) {
				holder.tv_score.setText("未评价");
				holder.tv_score.setTextColor(parent.getContext().getResources().getColor(R.color.jured));
				// Visibility is set only in this branch; the other branches leave it as the row's
				// layout or previous binding left it.
				holder.tv_score.setVisibility(View.VISIBLE);
			}else{
				if(!TextUtils.isEmpty(con.getScore())) {
					holder.tv_score.setText(con.getScore() + "分");
					holder.tv_score.setTextColor(parent.getContext().getResources().getColor(R.color.pie_chart_selected_textcolor));
				} else {
					holder.tv_score.setText("");
				}
			}	
		}
		return convertView;
	}
	/**
	 * Caches the row's child views so getView does not search the layout again on every bind.
	 */
	class ViewHolder {
		TextView tv_time,tv_name,tv_title,tv_price,tv_isOver,tv_score;
		ImageView iv_certify;
	}
}
