/*
 * A ruler whose integer value sits under the red centre line. Dragging left raises the value and
 * dragging right lowers it, by one unit per mMarkInterval pixels, clamped to mMinValue..mMaxValue.
 * onTouchEvent collects the drag in mMove, turns whole steps into value changes, tells the
 * listener and redraws. onDraw draws the ticks for the values that fit on each side of the centre.
 * initViewParam sets the range and the labelled-tick spacing, and moves the value to the midpoint.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向刻度尺：左右拖动改变中间的值，值在 minValue~maxValue 之间，每 modType 个小格一个大刻度
 */
public class HorizontalRuler extends View {
	/**
	 * The pixels between neighbouring ticks, which is also the drag distance for one value step.
	 */
	private int mMarkInterval = 20;
	private int mMinValue = 0;
	private int mMaxValue = 100;
	/**
	 * A tick whose value is a multiple of this is drawn long and labelled.
	 */
	private int mModType = 10;
	private int mValue;
	private float mLastX;
	/**
	 * Drag distance not yet turned into whole steps; the remainder carries over to the next move
	 * event.
	 */
	private float mMove;
	private Paint mPaint;
	private OnValueChangeListener mListener;

	public HorizontalRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(30);
	}

	/** 设置范围与大刻度间隔，当前值从中间开始 */
	public void initViewParam(int minValue, int maxValue, int modType) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mModType = modType;
		// Integer midpoint: 0 and 100 give 50, and 0 and 5 give 2.
		mValue = (minValue + maxValue) / 2;
		invalidate();
	}

	/** 设置后立即回报当前值 */
	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
		mListener.onValueChange(mValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mMove = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// 向左拖动值变大
			mMove += mLastX - event.getX();
			mLastX = event.getX();
			// The cast truncates toward zero, so both drag directions step alike. Example: mMove
			// 45 with interval 20 gives 2 steps and leaves 5; mMove -45 gives -2 and leaves -5.
			int steps = (int) (mMove / mMarkInterval);
			if (steps != 0) {
				mMove -= steps * mMarkInterval;
				// The step is applied before clamping, so a drag past either end is used up
				// without moving the value further.
				mValue = Math.max(mMinValue, Math.min(mMaxValue, mValue + steps));
				if (mListener != null)
					mListener.onValueChange(mValue);
				invalidate();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int middleX = getWidth() / 2;
		// The number of whole ticks that fit on one side; a width of 400 gives 10 on each side of
		// the centre.
		int count = middleX / mMarkInterval;
		for (int i = -count; i <= count; i++) {
			int value = mValue + i;
			if (value < mMinValue || value > mMaxValue)
				continue;
			float x = middleX + i * mMarkInterval;
			boolean big = value % mModType == 0;
			canvas.drawLine(x, 0, x, big ? 48 : 24, mPaint);
			if (big) {
				// The label is the value divided by mModType, so with mModType 10 the tick at 50
				// reads "5".
				String text = String.valueOf(value / mModType);
				canvas.drawText(text, x - mPaint.measureText(text) / 2, 80, mPaint);
			}
		}
		// The paint is shared with the ticks, so its colour is set back after the centre line.
		mPaint.setColor(Color.RED);
		canvas.drawLine(middleX, 0, middleX, 60, mPaint);
		mPaint.setColor(Color.DKGRAY);
	}

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}
}
