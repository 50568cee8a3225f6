/*
 * Draws one red vertical line that follows the finger horizontally. Each touch-down, move or
 * release passes the finger's x and the view width to an OnFingerMoveListener. The line moves to
 * that x only when the listener returns true. During a move or release it asks the parent
 * ScrollView not to intercept touches, so the ScrollView does not take the drag over.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class Thermometer extends View {
	private Paint mPaint;
	private float mCurrentFingerPosition;
	private OnFingerMoveListener mFingerMoveListener;
	private ScrollView mParentScrollView;

	public void setParentScrollView(ScrollView sv) {
		mParentScrollView = sv;
	}

	public Thermometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Thermometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Thermometer(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(5);
	}

	public void setOnFingerMoveListener(OnFingerMoveListener listener) {
		mFingerMoveListener = listener;
	}

	/**
	 * setParentScrollView must be called before a move or up event arrives, since the field is
	 * used without a null check. Other actions return false and are left to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			handleFingerMoveEvent(event);

			mParentScrollView.requestDisallowInterceptTouchEvent(true);
			handled = true;
			break;
		case MotionEvent.ACTION_DOWN:
			handleFingerMoveEvent(event);
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Ignores events above the view's top (negative y) and does nothing when no listener is set.
	 * The listener receives 0 and the measured width as its bounds.
	 */
	private void handleFingerMoveEvent(MotionEvent event) {
		float y = event.getY();
		if (y >= 0 && null != mFingerMoveListener) {
			boolean consumed = mFingerMoveListener.onFingerMove(event.getX(), 0, getMeasuredWidth());
			if (consumed) {
				mCurrentFingerPosition = event.getX();
				postInvalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(mCurrentFingerPosition, 0, mCurrentFingerPosition, getMeasuredHeight(), mPaint);
	}

	/**
	 * Integer division happens before the float conversion, so a width of 301 gives 150.0.
	 */
	public void setMiddlePosition() {
		mCurrentFingerPosition = getMeasuredWidth() / 2;
		System.out.println("thermometer setMiddlePosition:" + mCurrentFingerPosition);
		postInvalidate();
	}

	public interface OnFingerMoveListener {
		boolean onFingerMove(float fingerPos, int top, int bottom);
	}
}
