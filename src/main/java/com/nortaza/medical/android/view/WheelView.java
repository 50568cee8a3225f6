package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scroll wheel that the wheel listeners report on.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
