package com.nortaza.medical.android.view.calendar;

import java.util.Date;

/**
 * One day cell of a month page: its date, and whether it can be chosen.
 */
public class MonthCellDescriptor {
	private final Date date;
	private final boolean selectable;

	public MonthCellDescriptor(Date date, boolean selectable) {
		this.date = date;
		this.selectable = selectable;
	}

	public Date getDate() {
		return date;
	}

	public boolean isSelectable() {
		return selectable;
	}
}
