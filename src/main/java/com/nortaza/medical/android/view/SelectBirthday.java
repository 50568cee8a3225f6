/*
 * A popup with a date picker and confirm and cancel buttons. The starting date is parsed as
 * yyyy-MM-dd, and today is kept when parsing fails. Confirm formats the picker's year, month and
 * day back through the same format and passes the result to the callback. Either button dismisses
 * the popup, which is full width, wraps its height and is focusable, with a white background.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.nortaza.medical.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Bottom popup with a date picker. It starts at the given date (yyyy-MM-dd), or today when that is
 * empty; the confirm button hands the picked date in the same format to the callback.
 */
public class SelectBirthday extends PopupWindow implements View.OnClickListener {

	/**
	 * One format object reads the start date and writes the result, so input and output share one
	 * pattern.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private DatePicker datePicker;
	private UpdateCallback callback;

	public SelectBirthday(Context context, String date, UpdateCallback callback) {
		super(context);
		this.callback = callback;
		View view = LayoutInflater.from(context).inflate(R.layout.select_date_popup, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		view.findViewById(R.id.date_ok).setOnClickListener(this);
		view.findViewById(R.id.date_cancel).setOnClickListener(this);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			// no date given: today
		}
		// Calendar months are zero-based, as DatePicker expects, so they pass through unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_ok) {
			// GregorianCalendar takes the same zero-based month, so month index 2 from the picker
			// is written as "03".
			callback.callback(format.format(new GregorianCalendar(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth()).getTime()));
		}
		// This runs for both buttons, so cancel closes the popup without calling back.
		dismiss();
	}

	public interface UpdateCallback {
		void callback(String date);
	}
}
