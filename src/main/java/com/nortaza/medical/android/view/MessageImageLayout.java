/*
 * Shows an article's focus image as a full-size, stretched ImageView and opens
 * MessageDetailsActivity for that article when tapped. The constructor stores the article and
 * builds an ImageLoader with message_focus_default as its default image. initView then starts
 * loading focusImg into this view and installs the click handler.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.util.ImageLoader;

public class MessageImageLayout extends ImageView {

	private Context mContext;
	private MessageArticleInfo articleInfo;
	private ImageLoader imageLoader;

	public MessageImageLayout(Context context, MessageArticleInfo articleInfo) {
		super(context);
		mContext = context;
		this.articleInfo = articleInfo;
		// Must be created before initView, which uses it straight away to load the image.
		imageLoader = new ImageLoader(mContext, R.drawable.message_focus_default, null);
		initView();
	}

	private void initView() {
		// MATCH_PARENT fills the parent in both directions; FIT_XY then stretches the image without
		// keeping its aspect ratio.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setScaleType(ScaleType.FIT_XY);
		imageLoader.displayImage(articleInfo.focusImg, this);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the article's id, url, summary and title under string keys, together with
				// a fixed label under the key back, and starts the activity from the context given
				// to the constructor.
				Intent intent = new Intent(mContext, MessageDetailsActivity.class);
				intent.putExtra("id", articleInfo.id);
				intent.putExtra("url", articleInfo.url);
				intent.putExtra("back", "资讯");
				intent.putExtra("summary", articleInfo.summary);
				intent.putExtra("title", articleInfo.title);
				mContext.startActivity(intent);
			}
		});
	}
}
