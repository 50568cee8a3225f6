/*
 * A popup with share and cancel buttons, full width, wrapping its height and focusable, with a
 * white background. Both buttons dismiss it; only share calls the listener, with the name given at
 * construction.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nortaza.medical.android.R;

/**
 * Bottom popup with share and cancel; share hands the given name to the listener.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Handed unchanged to ShareListener.share.
	 */
	private String name;
	private ShareListener listener;

	public SharePopupWindow(Context context, String name, ShareListener listener) {
		super(context);
		this.name = name;
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
		view.findViewById(R.id.share_ok).setOnClickListener(this);
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_ok) {
			listener.share(name);
		}
		dismiss();
	}
}
