/*
 * A horizontal scroll view that shows the left image only when scrolled away from the start, and
 * the right image only while the content extends past the right edge. setParam stores the content
 * and the two images; until it has been called, onScrollChanged only scrolls. The other setParam
 * arguments are not kept.
 */
package com.nortaza.medical.android.view.select_channel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 发现页顶部的栏目条：左右两端的阴影只在那一侧还有未显示的栏目时出现
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, View content, ImageView leftImage,
			ImageView rightImage, View ll_more_columns, View rl_column) {
		this.content = content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (content == null) {
			return;
		}
		// Any scroll away from the start means there is content hidden on the left.
		leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		// The content right of the scroll position is compared with the view width. Example:
		// content 800 wide, view 360 wide, scrolled to 440 leaves 360, which is not greater, so
		// the right image hides.
		rightImage.setVisibility(content.getWidth() - l > getWidth() ? View.VISIBLE : View.GONE);
	}
}
