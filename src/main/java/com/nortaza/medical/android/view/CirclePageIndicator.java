/*
 * Draws one dot per page of a bound ViewPager and highlights the dot of mCurrentPage. setViewPager
 * registers this view as the pager's page change listener, takes the current item and requests a
 * new layout. After that, onPageSelected moves the highlight, and every pager event is passed on
 * to the listener given to setOnPageChangeListener. setCurrentItem needs a pager bound first.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, the current page's dot highlighted.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp in pixels, for example 8 px at density 2.
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	private int getCount() {
		// the pager may have no adapter yet
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a slot of 4 radii, its own 2-radius width plus an equal gap. At radius 8,
		// 5 pages need 160 px plus padding, and the height is one slot of 32 px.
		int width = (int) (getCount() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		// Centers the row and starts at the middle of the first slot: width 200 with 5 dots at
		// radius 8 gives centers 36, 68, 100, 132 and 164.
		float x = (getWidth() - count * 4 * mRadius) / 2 + 2 * mRadius;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? 0xff3ab0e8 : 0xffcccccc);
			canvas.drawCircle(x + i * 4 * mRadius, getHeight() / 2f, mRadius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, so other code must register through
		// setOnPageChangeListener here to keep getting events.
		view.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// A layout pass is needed as well as a redraw, because the page count sets the measured
		// width.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
