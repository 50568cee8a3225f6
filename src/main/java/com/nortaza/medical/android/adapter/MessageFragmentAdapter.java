/*
 * Lists message articles with title, summary, a month-day date and a rounded title image. A single
 * ImageLoader serves every row; it is built on the application context with the icon drawable as
 * its placeholder.
 */
package com.nortaza.medical.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.WhiteImageView;

import java.util.List;

public class MessageFragmentAdapter extends BaseListAdapter<MessageArticleInfo> {
	
	/**
	 * Built once in the constructor so each bind reuses the same loader instead of creating one
	 * per row.
	 */
	public ImageLoader imageLoader;
	
	public MessageFragmentAdapter(Context context, List<MessageArticleInfo> messageInfos) {
		super(context, messageInfos);
		imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.icon, null);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.message_list_items, null);
			holder = new ViewHolder();
			holder.image = (WhiteImageView) view.findViewById(R.id.message_img);
			holder.title = (TextView) view.findViewById(R.id.message_text_title);
			holder.introduce = (TextView) view.findViewById(R.id.message_summary);
			holder.date = (TextView) view.findViewById(R.id.message_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MessageArticleInfo messageInfo = getItem(position);
		holder.title.setText(messageInfo.title);
		holder.introduce.setText(messageInfo.summary);
		// releaseDate is split on dashes, and only the second and third parts are shown. For
		// example, a-b-c shows b-c. A value with fewer than three parts makes the date visible but
		// leaves its text unchanged.
		if (!TextUtils.isEmpty(messageInfo.releaseDate)) {
			holder.date.setVisibility(View.VISIBLE);
			String[] dataSplit = messageInfo.releaseDate.split("-");
			if (dataSplit != null && dataSplit.length >= 3) {
				holder.date.setText(dataSplit[1] + "-" + dataSplit[2]);
			}
		} else {
			holder.date.setVisibility(View.GONE);
		}
		
		// The image is requested by URL on every bind, so a recycled row gets this article's
		// picture.
		imageLoader.displayImageRound(messageInfo.title_img, holder.image, 90);
		
		return view;
	}
	
	private static class ViewHolder {
		public TextView title;
		public TextView introduce;
		public TextView date;
		public WhiteImageView image;
	}
}
