/*
 * A ViewPager of month pages from minCal's month through maxCal's month, each a 6 x 7 grid that
 * MonthAdapter builds on demand and bindMonth fills. Each cell carries a MonthCellDescriptor in
 * its tag. A tap goes through onCellClick to cellClickListener, which lets the interceptor act
 * first and reports non-selectable days to the invalid listener. Otherwise it selects the day,
 * rebinds every live page and calls the date listener. init must come first: it sets the range
 * that the other methods count from and clears the selection and the pages.
 */
package com.nortaza.medical.android.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month pages from the first to the last month given to init; a day can be chosen when it lies in
 * that range and the DateEnableFilter, if any, lets it.
 */
public class CalendarViewPager extends ViewPager {

	/**
	 * This is the only mode, and inMode accepts it without changing anything.
	 */
	public enum SelectionMode {
		SINGLE
	}

	public interface CellClickInterceptor {
		/** Returns true when it has handled the click itself. */
		boolean onCellClicked(Date date, boolean isClickable);
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public interface OnInvalidDateSelectedListener {
		void onInvalidDateSelected(Date date);
	}

	public interface DateEnableFilter {
		boolean isDateEnable(Date date);
	}

	/**
	 * Returned by init so a selected date can be chained; withSelectedDate is the same as
	 * selectDate.
	 */
	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		public FluentInitializer withSelectedDate(Date date) {
			selectDate(date);
			return this;
		}
	}

	private Calendar minCal;
	private Calendar maxCal;
	private Date selectedDate;
	private CellClickInterceptor cellClickInterceptor;
	private OnDateSelectedListener dateSelectedListener;
	private OnInvalidDateSelectedListener invalidDateSelectedListener;
	private DateEnableFilter dateEnableFilter;
	/**
	 * The pages the adapter currently has attached, kept so that a new selection can be redrawn on
	 * each of them.
	 */
	private final List<LinearLayout> pages = new ArrayList<LinearLayout>();

	public CalendarViewPager(Context context) {
		super(context);
	}

	public CalendarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both ends are cut to the start of their day, so any time on maxDate's day still counts as in
	 * range.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal = dayStart(minDate);
		maxCal = dayStart(maxDate);
		selectedDate = null;
		pages.clear();
		// A new adapter makes the pager request its pages again, which refills pages.
		setAdapter(new MonthAdapter());
		return new FluentInitializer();
	}

	public void selectDate(Date date) {
		selectedDate = date;
		for (LinearLayout page : pages) {
			// Rebinding each live page moves the highlight off the old day and onto the new one.
			bindMonth(page);
		}
		// Turns to the date's month. Example: minCal in November (month 10) and the date in
		// February (month 1) of the next year give 1 * 12 + 1 - 10 = 3.
		setCurrentItem(monthIndex(dayStart(date)));
	}

	public void setCellClickInterceptor(CellClickInterceptor interceptor) {
		cellClickInterceptor = interceptor;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		dateSelectedListener = listener;
	}

	public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
		invalidDateSelectedListener = listener;
	}

	public void setDateEnableFilter(DateEnableFilter filter) {
		dateEnableFilter = filter;
	}

	private final MonthCellClickListener cellClickListener = new MonthCellClickListener() {
		@Override
		public void handleClick(MonthCellDescriptor cell) {
			Date date = cell.getDate();
			// The interceptor sees every tap, selectable or not. Returning true stops everything
			// else, including selection and the listeners.
			if (cellClickInterceptor != null && cellClickInterceptor.onCellClicked(date, cell.isSelectable())) {
				return;
			}
			if (!cell.isSelectable()) {
				if (invalidDateSelectedListener != null) {
					invalidDateSelectedListener.onInvalidDateSelected(date);
				}
				return;
			}
			Date old = selectedDate;
			selectDate(date);
			if (dateSelectedListener != null) {
				// onDateUnselected is called only when a different day was selected before;
				// tapping the selected day again only repeats onDateSelected.
				if (old != null && !sameDay(old, date)) {
					dateSelectedListener.onDateUnselected(old);
				}
				dateSelectedListener.onDateSelected(date);
			}
		}
	};

	private final OnClickListener onCellClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cellClickListener.handleClick((MonthCellDescriptor) v.getTag());
		}
	};

	/**
	 * Returns a new Calendar set to local midnight of the date, so callers may change it freely.
	 */
	private static Calendar dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static boolean sameDay(Date a, Date b) {
		// Both calendars come from Calendar.getInstance with the same settings, so equals comes
		// down to comparing the two midnights.
		return dayStart(a).equals(dayStart(b));
	}

	private int monthIndex(Calendar cal) {
		// Months counted from minCal's month: the same month gives 0, and the month after gives 1.
		return (cal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR)) * 12 + cal.get(Calendar.MONTH)
				- minCal.get(Calendar.MONTH);
	}

	private boolean isSelectable(Calendar day) {
		// The range is inclusive at both ends, and the filter is only asked about days inside it.
		return !day.before(minCal) && !day.after(maxCal)
				&& (dateEnableFilter == null || dateEnableFilter.isDateEnable(day.getTime()));
	}

	/** Fills a page's 6 x 7 cells, Sunday first; days of the neighbouring months stay blank. */
	private void bindMonth(LinearLayout page) {
		Calendar day = (Calendar) minCal.clone();
		// Moving to day 1 first means adding months cannot spill over, for example from the 31st
		// into a shorter month.
		day.set(Calendar.DAY_OF_MONTH, 1);
		// The tag is the page's position, set in instantiateItem, and is the number of months
		// after minCal.
		day.add(Calendar.MONTH, (Integer) page.getTag());
		int month = day.get(Calendar.MONTH);
		// Steps back to the Sunday on or before the 1st. DAY_OF_WEEK is 1 for Sunday, so a month
		// starting on a Wednesday (4) moves back 3 days.
		day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));
		// Six rows fit any month: 31 days starting on a Saturday span six weeks.
		for (int r = 0; r < 6; r++) {
			CalendarRowView row = (CalendarRowView) page.getChildAt(r);
			for (int c = 0; c < 7; c++) {
				CalendarCellView cell = (CalendarCellView) row.getChildAt(c);
				// Cells of the neighbouring months are filled but hidden, and are never selectable
				// or selected.
				boolean inMonth = day.get(Calendar.MONTH) == month;
				boolean selectable = inMonth && isSelectable(day);
				boolean selected = inMonth && selectedDate != null && sameDay(selectedDate, day.getTime());
				cell.setVisibility(inMonth ? VISIBLE : INVISIBLE);
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cell.setTextColor(selected ? Color.WHITE : selectable ? Color.parseColor("#242e34") : Color.parseColor("#c1c6cb"));
				cell.setBackgroundColor(selected ? Color.parseColor("#0ca95a") : Color.TRANSPARENT);
				// The tag holds the date and selectability that onCellClick passes on. getTime
				// returns a new Date, so the later add calls do not change it.
				cell.setTag(new MonthCellDescriptor(day.getTime(), selectable));
				day.add(Calendar.DATE, 1);
			}
		}
	}

	private class MonthAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count includes both ends: when the max falls in the same month as the min, there
			// is 1 page.
			return monthIndex(maxCal) + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout page = new LinearLayout(getContext());
			page.setOrientation(LinearLayout.VERTICAL);
			// The position is stored so that bindMonth can find the page's month.
			page.setTag(position);
			for (int r = 0; r < 6; r++) {
				CalendarRowView row = new CalendarRowView(getContext());
				for (int c = 0; c < 7; c++) {
					CalendarCellView cell = new CalendarCellView(getContext());
					cell.setOnClickListener(onCellClick);
					// Width 0 with weight 1 gives seven equal columns; the rows share the page
					// height in the same way.
					row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				}
				page.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
			bindMonth(page);
			// The page is registered before it is attached, so selectDate reaches it until
			// destroyItem removes it.
			pages.add(page);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			pages.remove(object);
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
