/*
 * Binds a cursor of provinces to a list: newView inflates a row layout, and bindView writes the
 * cursor's name column into it.
 */
package com.nortaza.medical.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;

/**
 * 省份列表：每行显示游标的 name 列
 */
public class CursorAdapters extends CursorAdapter {

	public CursorAdapters(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.province_item, parent, false);
	}

	/**
	 * Assumes the row's root view is itself a TextView and that the cursor has a "name" column;
	 * getColumnIndex returns -1 otherwise.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
	}
}
