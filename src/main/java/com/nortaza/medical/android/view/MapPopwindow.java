/*
 * Builds a vertical, horizontally centred LinearLayout that inflates the mapview_pop layout as its
 * only child and shows the info string in that layout's textcache TextView. Each constructor
 * stores the context, text and callback before it calls initView, because initView reads mContext
 * and info. MapCallback is a one-method interface that reports a boolean result.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortaza.medical.android.R;

public class MapPopwindow extends LinearLayout {

	private LinearLayout view;
	private String info;
	private TextView textView;
	private RadioButton check;
	private Context mContext;
	private MapCallback callback;

	public MapPopwindow(Context context, String info, MapCallback callback) {
		super(context);
		mContext = context;
		this.info = info;
		this.callback = callback;
		initView();
	}

	public MapPopwindow(Context context, String info, MapCallback callback, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.info = info;
		this.callback = callback;
		initView();
	}

	public MapPopwindow(Context context, String info, MapCallback callback, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.info = info;
		this.callback = callback;
		initView();
	}

	private void initView() {
		// Takes the parent's full width and wraps the height of the inflated content.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		// Inflated with no parent, so the root's layout_ attributes from the XML are not applied,
		// and addView below attaches it with default params.
		view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mapview_pop, null);
		textView = (TextView) view.findViewById(R.id.textcache);
		addView(view);
		textView.setText(info);
	}

	public interface MapCallback {
		public void callback(boolean result);
	}
}
