/*
 * A ViewPager whose paging can be switched off with setScrollble. While it is off, the pager does
 * not intercept touches from its children and does not page on its own touches.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private boolean scrollble = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isScrollble()) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Returning true consumes the event, so the pager does not page and the event is not
		// handed back up to the parent.
		if (!isScrollble()) {
			Log.v("myviewpager", "return:true");
			return true;
		} else {
			Log.v("myviewpager", "return super");
			return super.onTouchEvent(ev);
		}
	}

	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

}
