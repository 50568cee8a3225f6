/*
 * Wraps a calendar pager in a frame that also holds a title line and a header row, all inflated
 * from one layout. It registers itself as the pager's cell click interceptor. Each cell click
 * therefore rewrites the title with the clicked date, formatted by a pattern taken from resources,
 * and then returns false. The public setters change the header's visibility and the header and
 * title text colors.
 */
package com.nortaza.medical.android.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarViewPagerPicker extends FrameLayout implements
        CalendarViewPager.CellClickInterceptor {
    private TextView mTitle;
    private CalendarRowView mHeader;
    private CalendarViewPager mCalendarView;

    /**
     * The pattern comes from a string resource and uses the default locale. getContext() already
     * works here because field initializers run after the superclass constructor.
     */
    private SimpleDateFormat dayNameFormat = new SimpleDateFormat(getContext().getString(R.string.selected_day_name_format),
            Locale.getDefault());


    public CalendarViewPagerPicker(Context context) {
        super(context);
        init();
    }

    public CalendarViewPagerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated with no parent, so its root layout params are not applied. It is
        // attached afterwards with addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_picker, null);
        mTitle = (TextView) view.findViewById(R.id.title);
        mHeader = (CalendarRowView) view.findViewById(R.id.crv_header);
        mCalendarView = (CalendarViewPager) view.findViewById(R.id.vp_calendar);
        mCalendarView.setCellClickInterceptor(this);
        this.addView(view);
    }

    public CalendarViewPager getCalendarView() {
        return mCalendarView;
    }

    public void setDisplayHeader(boolean isDisplayHeader) {
        mHeader.setVisibility(isDisplayHeader ? VISIBLE : GONE);
    }

    public void setHeaderTextColor(int color) {
        mHeader.setCellTextColor(color);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setmTitleText(String mTitleText) {
        mTitle.setText(mTitleText);
    }

    @Override
    public boolean onCellClicked(Date date, boolean isClickable) {
        mTitle.setText(dayNameFormat.format(date));
        return false;
    }

}
