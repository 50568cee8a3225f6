package com.nortaza.medical.android.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface
 */

public interface WheelViewAdapter {

	// Gets items count
	int getItemsCount();

	// Gets a View that displays the data at the specified position
	View getItem(int index, View convertView, ViewGroup parent);

	// Gets a View that displays an empty wheel item placed before the first or
	// after
	// the last wheel item.
	View getEmptyItem(View convertView, ViewGroup parent);

	// Register an observer that is called when changes happen to the data used
	// by this adapter.
	void registerDataSetObserver(DataSetObserver observer);

	// Unregister an observer that has previously been registered with this
	// adapter
	void unregisterDataSetObserver(DataSetObserver observer);
}
