/*
 * Introductory paged screen whose indicator tracks the selected page. On page index 3 it shows a
 * next button, and dispatchTouchEvent also catches a leftward swipe before normal dispatch. Both
 * paths call startNextActivity. That method looks up a selector record in the user database and
 * opens the first-add-baby screen when none exists, or the main screen otherwise. In both cases it
 * finishes this activity.
 */
package com.nortaza.medical.android.welcome;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.FirstAddBabyActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CirclePageIndicator;

public class Guideline extends BaseActivity{
	
	private ViewPager pager;
	private CirclePageIndicator pageIndicator;
	private Button button;
	/**
	 * Last page index reported by the indicator listener. It starts at 0 and gates the swipe check
	 * in dispatchTouchEvent.
	 */
	private int currentIndex;
	/**
	 * Touch-down point of the current gesture, recorded only while on page index 3.
	 */
	private PointF start = new PointF();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline);
		pager = (ViewPager)findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		button = (Button)findViewById(R.id.bt_next);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNextActivity();
			}
		});
		pageIndicator.setViewPager(pager);
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				if( position == 3 ) {
					button.setVisibility(View.VISIBLE);
				} else {
					button.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if( currentIndex == 3 ) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					start.set(ev.getX(), ev.getY());
					break;
				case MotionEvent.ACTION_UP:
					// a leftward swipe on the last page moves on
					int dx = (int)(start.x - ev.getX());
					int dy = (int)(start.y - ev.getY());
					// Example: down at x=400 and up at x=250 gives dx=150, which passes the raw
					// 100-pixel test. With a density of 2, vertical drift must stay under 80
					// pixels. Returning true keeps this up event from reaching the pager.
					if( dx > 0 && Math.abs(dx) > 100 && Math.abs(dy) < 40 * BaseConfig.density) {
						startNextActivity();
						return true;
					}
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startNextActivity() {
		DBUserOperator operator = new DBUserOperator(Guideline.this);
		if( operator.findSelector() == null ) {
			startActivity(new Intent(getApplicationContext(), FirstAddBabyActivity.class));
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}
	}
}
