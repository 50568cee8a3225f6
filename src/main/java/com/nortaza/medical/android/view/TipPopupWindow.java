/*
 * Shows a short text tip in a non-focusable popup near the bottom-right corner of the window that
 * holds the given parent view. The popup closes when the tip itself is tapped. Each call to show
 * creates a new popup, and no reference to it is kept.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;

public class TipPopupWindow {
	private View parent;
	
	public TipPopupWindow(View parent) {
		this.parent = parent;
	}
	
	public void show(Context context, String description) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.new_tips, null);
		// Requires the root of new_tips to be a TextView.
		TextView textView = (TextView) contentView;
		textView.setText(description);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Offset is 10 px from the right edge and 50 dp from the bottom, scaled by
		// BaseConfig.density.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 10, (int) (BaseConfig.density * 50));
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
}
