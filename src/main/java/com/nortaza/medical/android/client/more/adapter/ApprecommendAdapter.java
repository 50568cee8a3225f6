/*
 * Binds each recommended-app entry to a row of the app_recommend_items layout, showing its name,
 * its introduction text and an icon loaded from its iconUrl. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the three child lookups happen only when a row is first
 * inflated.
 */
package com.nortaza.medical.android.client.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.model.ApprecommendInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.WhiteImageView;

import java.util.List;

public class ApprecommendAdapter extends BaseListAdapter<ApprecommendInfo>{
	
	public ImageLoader imageLoader ;
	
	public ApprecommendAdapter(Context context,List<ApprecommendInfo> data) {
		super(context, data);
		// The loader gets the application context rather than the caller's context, so it is not
		// tied to one Activity.
		imageLoader= new ImageLoader(context.getApplicationContext(), R.drawable.icon,null);
		
	}

	@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_recommend_items, null);
				holder = new ViewHolder();
			
				holder.imageView= (WhiteImageView)convertView.findViewById(R.id.message_img);
				holder.textView = (TextView) convertView.findViewById(R.id.message_summary);
				holder.title = (TextView) convertView.findViewById(R.id.message_text_title);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ApprecommendInfo info = getItem(position);
			// This runs on every bind, recycled rows included, so each row is given the current
			// item's iconUrl.
			imageLoader.displayImage(info.iconUrl, holder.imageView);
			holder.textView.setText(info.introduction);
			holder.title.setText(info.name);
			return convertView;
	}
	private static class ViewHolder{
		
		TextView title,textView;
		WhiteImageView imageView;
	}
}
