/*
 * Adapts a list of LauncherInfo tiles to a grid, with each cell showing a label and an icon in the
 * chosen layout. The list is held by reference, so its owner can append to it and then call
 * notifyDataSetChanged.
 */
package com.nortaza.medical.android.client.knowledgelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.model.LauncherInfo;

import java.util.ArrayList;

public class GridLauncherAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<LauncherInfo> laus;
	private int layoutId;
	
	public GridLauncherAdapter(Context mContext,
			ArrayList<LauncherInfo> laus) {
		super();
		this.mContext = mContext;
		this.laus = laus;
		mInflater = LayoutInflater.from(mContext);
		// This is the default cell layout. Any layout passed to the other constructor must also
		// contain laucher_linear, label and icon.
		layoutId = R.layout.laucher_info;
	}
	
	public GridLauncherAdapter(Context mContext,
			ArrayList<LauncherInfo> laus, int layoutId) {
		super();
		this.mContext = mContext;
		this.laus = laus;
		this.layoutId = layoutId;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return laus.size();
	}

	@Override
	public Object getItem(int i) {
		return laus.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new cell is inflated on every call; the recycled view argument is not reused.
		LinearLayout linearLayout = (LinearLayout)mInflater.inflate(layoutId,null);
		LinearLayout linear = (LinearLayout)linearLayout.findViewById(R.id.laucher_linear);
		TextView label = (TextView)linearLayout.findViewById(R.id.label);
		ImageView icon = (ImageView)linearLayout.findViewById(R.id.icon);
		label.setText(laus.get(i).label);
		icon.setImageDrawable(laus.get(i).drawable);
		// The cell at index 6 hides its inner laucher_linear view, while the cell's root still
		// takes up its grid slot.
		switch (i) {
		case 6 :
			linear.setVisibility(View.GONE);
			break;
		default :
			break;
		}
		return linearLayout;
	}

}
