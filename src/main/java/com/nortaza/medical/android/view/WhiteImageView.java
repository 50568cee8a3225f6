package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the list rows that show article and app pictures.
 */
public class WhiteImageView extends ImageView {

	public WhiteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
