/*
 * Callback interface that lets a caller restyle a calendar cell for its date.
 */
package com.nortaza.medical.android.view.calendar;

import java.util.Date;

public interface CalendarCellDecorator {
  void decorate(CalendarCellView cellView, Date date);
}
