package com.nortaza.medical.android.view.calendar;

/**
 * Callback interface that takes a month cell's descriptor when that cell is clicked.
 */
public interface MonthCellClickListener {
    void handleClick(MonthCellDescriptor cell);
}
