package com.nortaza.medical.android.reservation.wheelAdapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter for the wheel view.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by its index.
     * 
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets an empty item view.
     * 
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when choice are added, changed, or
     * removed. This can be used to for instance update the UI.
     * 
     * @param observer The observer to register.
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that is called when choices are added, changed, or
     * removed.
     * 
     * @param observer The observer to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
