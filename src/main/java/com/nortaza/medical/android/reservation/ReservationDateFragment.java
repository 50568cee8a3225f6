/*
 * Draws one month of the date picker as a seven-column grid and returns the tapped date to the
 * calling activity. The "tag" argument is a month offset from today: onCreate shifts current by it
 * for getCurrentCal, and onActivityCreated builds a CalendarGridViewAdapter with the same offset
 * and the server's date list. The adapter puts seven weekday header cells before 42 day cells
 * covering six weeks. Only days whose yyyy-MM-dd text is in the list are highlighted and
 * clickable, and a tap sets RESULT_OK with a "date" extra and finishes the activity.
 */
package com.nortaza.medical.android.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nortaza.medical.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReservationDateFragment extends Fragment {

	private String date;

	public static Fragment getInstance(int tag,ArrayList<String> list,String date) {
		Fragment fragment = new ReservationDateFragment();
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		args.putStringArrayList("list", list);
		args.putString("date", date);
		fragment.setArguments(args);
		return fragment;
	}

	private GridView gridView;

	private Calendar current = Calendar.getInstance();

	private CalendarGridViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int i = getArguments().getInt("tag");
		date = getArguments().getString("date");
		// Calendar.add carries across year ends, so an offset of 2 in November gives January of
		// the next year.
		current.add(Calendar.MONTH, i);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reservation_grid, container,
				false);
		gridView = (GridView) rootView.findViewById(R.id.gv_gridview);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new CalendarGridViewAdapter(getActivity(), getArguments().getInt("tag"),getArguments().getStringArrayList("list"),date);
		gridView.setAdapter(adapter);
	}

	/**
	 * Calendar.MONTH is zero-based, so 1 is added to get the month numbers 1 to 12 used in the
	 * title.
	 */
	public String getCurrentCal() {
		return current.get(Calendar.YEAR) + "年"
				+ (current.get(Calendar.MONTH) + 1) + "月";
	}

	public static class CalendarGridViewAdapter extends BaseAdapter {

		private String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		/**
		 * Holds the month of this page, so getView can grey out the days that belong to the months
		 * before and after it.
		 */
		private int iMonthViewCurrentMonth;
		private Context context;
		private List<Date> titles;
		private List<String> list;

		/**
		 * Must produce exactly the server's date text, because cells are matched by list.contains
		 * on this string.
		 */
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		/**
		 * context is cast to Activity here; the fragment passes getActivity(), which makes the
		 * tapped date the result of the hosting activity.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();

				Intent intent = new Intent();
				intent.putExtra("date", tag);
				Activity activity = (Activity) context;
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		};

		private Calendar calStartDate = Calendar.getInstance();

		public CalendarGridViewAdapter(Context context, int i,
				List<String> year, String date) {
			// Starts from now, moved by i months; getDates then moves it back to the grid's first
			// Sunday and leaves it 42 days later.
			calStartDate.add(Calendar.MONTH, i);
			this.context = context;
			this.list = year;
			titles = getDates();
		}

		private List<Date> getDates() {
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
			// 一号相对周一的偏移，周日为6
			int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 2;
			if (iDay < 0)
				iDay = 6;
			// 从一号往前推iDay天
			calStartDate.add(Calendar.DATE, -iDay);
			calStartDate.add(Calendar.DATE, -1);

			List<Date> alArrayList = new ArrayList<Date>();
			// 6周42天
			for (int i = 1; i <= 42; i++) {
				alArrayList.add(calStartDate.getTime());
				calStartDate.add(Calendar.DATE, 1);
			}

			return alArrayList;
		}

		@Override
		public int getCount() {
			// Seven header cells plus 42 days make 49 cells. getItem is only valid for positions 7
			// and up, which map to titles index position minus 7.
			return titles.size() + 7;
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position - 7);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtDay;
			// convertView is ignored, so each call builds a new TextView.
			if (position < 7) {
				txtDay = new TextView(context);
				txtDay.setTextSize(10f);
				txtDay.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.MATCH_PARENT, 120));
				txtDay.setGravity(Gravity.CENTER);
				txtDay.setText(weekDays[position]);
				txtDay.setTextColor(Color.parseColor("#242e34"));
				txtDay.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			} else {
				Date myDate = (Date) getItem(position);
				Calendar calCalendar = Calendar.getInstance();
				calCalendar.setTime(myDate);
				// 月份下标
				int iMonth = calCalendar.get(Calendar.MONTH);
				int iDay = calCalendar.get(Calendar.DAY_OF_WEEK);
				int iDate = calCalendar.get(Calendar.DATE);
				txtDay = new TextView(context);
				txtDay.setTextSize(15f);
				txtDay.setTypeface(Typeface.DEFAULT_BOLD);
				txtDay.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.MATCH_PARENT, 120));
				txtDay.setGravity(Gravity.CENTER);
				String date = format.format(myDate);
				// A bookable day gets green with white text and carries its date string as its tag
				// for the click listener. This takes priority over the month and weekend colouring
				// below.
				if (list.contains(date)) {
					txtDay.setBackgroundColor(Color.parseColor("#0ca95a"));
					txtDay.setTextColor(context.getResources().getColor(
							R.color.white));
					txtDay.setTag(date);
					txtDay.setOnClickListener(onClickListener);
				} else {
					// Days outside the page's month get grey text. Weekend days in the month
					// (DAY_OF_WEEK 1 is Sunday, 7 is Saturday) get a separate text colour, and
					// weekend cells in any month get a light background.
					if (iMonth != iMonthViewCurrentMonth)
						txtDay.setTextColor(Color.parseColor("#c1c6cb"));
					else {
						if (iDay == 7 || iDay == 1) {
							txtDay.setTextColor(Color.parseColor("#7bcc01"));
						} else {
							txtDay.setTextColor(Color.parseColor("#242e34"));
						}
					}
					if (iDay == 7 || iDay == 1) {
						txtDay.setBackgroundColor(Color.parseColor("#f6f6f6"));
					} else {
						txtDay.setBackgroundColor(context.getResources()
								.getColor(R.color.white));
					}
				}
				txtDay.setText(String.valueOf(iDate));
			}
			return txtDay;
		}
	}
}
