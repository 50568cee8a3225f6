/*
 * Holds the rows in a List whose reference is kept as passed in by the constructor and setData,
 * and calls notifyDataSetChanged after each change so the bound ListView redraws. appendData and
 * clear change that same list in place, so it must be mutable for them.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<T> list;

	public BaseListAdapter(Context context) {
		// Starts from an empty ArrayList, so appendData works before any setData.
		this(context, new ArrayList<T>());
	}

	public BaseListAdapter(Context context, List<T> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void appendData(List<T> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows here.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected String getText(int resId) {
		return inflater.getContext().getString(resId);
	}

	protected String getText(int resId, Object... args) {
		return inflater.getContext().getString(resId, args);
	}
}
