/*
 * The same title bar as CommonTitleView but inflated from top_trans_title_view. Each constructor
 * inflates the layout, passing itself, and keeps main_title_TextView for setTitle.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.util.CommonTools;

public class CommonTransTitleView extends LinearLayout{
	
	private TextView titileView;
	
	private View view;
	
	private Context mContext;
	
	
	public CommonTransTitleView(Context context) {
		super(context);
		mContext = context;
		view = CommonTools.getView(context, R.layout.top_trans_title_view, this);
		init();
	}
	
	public CommonTransTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = CommonTools.getView(context, R.layout.top_trans_title_view, this);
		init();
	}
	
	public CommonTransTitleView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		view = CommonTools.getView(context, R.layout.top_trans_title_view, this);
		init();
	}
	
	private void init(){
		titileView = (TextView)view.findViewById(R.id.main_title_TextView);
	}

	public void setTitle(Object title){
		
		if(view != null && titileView != null){
			// An Integer is taken as a string resource id; any other non-null type that is not a
			// CharSequence throws ClassCastException.
			if(title instanceof Integer){
				titileView.setText((Integer)title);
			}else{
				titileView.setText((CharSequence)title);
			}
		}
	}
	
}
