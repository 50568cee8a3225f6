/*
 * A toast with a custom layout holding an icon and a text view. The setters write into those
 * views, so they work any time after construction and before show.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;

public class CommonToast extends Toast{
	
	
	private Context mContext;
	
	private ImageView img;
	
	private TextView tv;
	
	public CommonToast(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater lay = LayoutInflater.from(mContext);
		
		
		View view = lay.inflate(R.layout.toast, null);
		
		img = (ImageView)view.findViewById(R.id.toast_img);
		tv = (TextView)view.findViewById(R.id.toast_text);
		
		this.setView(view);
	}

	
	
	public void setIcon(int res){
		img.setImageResource(res);
	}
	
	/**
	 * Overrides Toast's version so the text goes into the custom layout's text view.
	 */
	@Override
	public void setText(int msg){
		tv.setText(msg);
	}
	
	public void setText(String msg){
		tv.setText(msg);
	}
	
}
