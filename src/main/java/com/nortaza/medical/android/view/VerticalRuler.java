/*
 * A vertical ruler the user drags or flings to pick an integer from 0 to 200 at its centre line.
 * Finger movement, scaled by mRatio, builds up in mMove, and the value is mInitValue plus mMove
 * divided by mMarkInterval. A fling hands the motion to a Scroller, which computeScroll polls
 * frame by frame through the same calculation. Each recalculation reports middleValue to the
 * listener and redraws. onDraw paints ticks centred on middleValue: long ticks with labels every
 * 10, medium ticks every 5, short ticks otherwise.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public class VerticalRuler extends View {

	private static final String TAG = VerticalRuler.class.getSimpleName();
	private int mMarkColor = android.R.color.darker_gray;
	private int mMaxMarkLength = 48;
	private int mMidMarkLength = 24;
	private int mMinMarkLength = 12;
	private int mEdgeStrokeWidth = 2;
	private int mMaxMarkStep = 10;
	private int mMidMarkStep = 5;
	private int mMinMarkStep = 1;

	private int mRulerEdgeColor = android.R.color.black;
	private int mRulerBackgroundColor = android.R.color.white;

	/**
	 * Pixel spacing between adjacent tick values; it is also the divisor that turns accumulated
	 * movement into value steps.
	 */
	private int mMarkInterval = 20;
	private int mMaxValue = 200;
	private int mMinValue = 0;
	private Scroller mScroller;
	private Paint mRulerEdgePaint;
	private Paint mRulerMarkPaint;
	private Paint mRulerBackgroundPaint;
	private Rect mBackgroundRect;
	private Paint mTextPaint;
	private RulerValueChangeListener mListener;
	private float mLastFlingY;
	private float mLastY;
	private VelocityTracker mVelocityTracker;
	private int mMinFlingVelocity;
	/**
	 * middleValue is the current value; mInitValue is where the current gesture started, and mMove
	 * is measured from it.
	 */
	private int middleValue = 50;
	private int mInitValue = middleValue;

	private float mMove;

	/**
	 * Damps finger and fling movement: 100 px of drag counts as 60 px of ruler movement.
	 */
	private float mRatio = 0.6f;

	/**
	 * Reports the current value at once, so the listener must not be null.
	 */
	public void setListener(RulerValueChangeListener listener) {
		mListener = listener;
		mListener.onRulerValueChanged(middleValue);
	}

	public VerticalRuler(Context context) {
		super(context);
		init();
	}

	public VerticalRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalRuler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mRulerEdgePaint = new Paint();
		mRulerEdgePaint.setAntiAlias(true);
		mRulerEdgePaint.setColor(getResources().getColor(mRulerEdgeColor));
		mRulerEdgePaint.setStrokeWidth(mEdgeStrokeWidth);

		mRulerMarkPaint = new Paint();
		mRulerMarkPaint.setAntiAlias(true);
		mRulerMarkPaint.setColor(getResources().getColor(mMarkColor));
		mRulerMarkPaint.setStrokeWidth(mEdgeStrokeWidth);

		mRulerBackgroundPaint = new Paint();
		mRulerBackgroundPaint.setAntiAlias(true);
		mRulerBackgroundPaint.setColor(getResources().getColor(mRulerBackgroundColor));
		mRulerBackgroundPaint.setStrokeWidth(1);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(getResources().getColor(mRulerEdgeColor));
		mTextPaint.setTextSize(30);

		mScroller = new Scroller(getContext());
		mVelocityTracker = VelocityTracker.obtain();
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * Each event feeds the velocity tracker. A down event resets the gesture from the current
	 * value. A move returns whether the new value stayed strictly inside the range. An up or
	 * cancel event decides between a fling and a final settle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		mVelocityTracker.addMovement(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			reset();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			mMove += (y - mLastY) * mRatio;
			mLastY = y;
			return caculateValueAndInvalid(false);
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			handleFling();
			break;
		}
		return true;
	}

	/**
	 * Example: with mInitValue 50, a 100 px drag downward gives mMove 60 and value 50 + 60/20 =
	 * 53, truncated to an int. canStop rebases the gesture on the result. With no movement, the
	 * listener still gets the unchanged value and the view redraws.
	 */
	private boolean caculateValueAndInvalid(boolean canStop) {
		boolean consumed = false;
		if (Math.abs(mMove) > 0) {
			float value = mInitValue + mMove / mMarkInterval;
			if (value > mMinValue && value < mMaxValue) {
				consumed = true;
				middleValue = (int) value;
				if (canStop) {
					reset();
				}
			} else {
				// At or beyond a limit the value clamps to 0 or 200. The reset also stops any
				// running fling, so an unbounded fling ends at the edge.
				middleValue = value <= 0 ? 0 : mMaxValue;
				reset();
			}
		}
		if (mListener != null)
			mListener.onRulerValueChanged(middleValue);
		postInvalidate();
		return consumed;
	}

	/**
	 * Rebases the gesture on the current value and stops the Scroller, so later movement adds to
	 * middleValue and not to a stale start.
	 */
	private void reset() {
		mInitValue = middleValue;
		mMove = 0;
		mLastFlingY = 0;
		mScroller.forceFinished(true);
	}

	/**
	 * Called during redraws; while the fling runs, each frame adds the Scroller's y change since
	 * the last frame. The last frame settles the value and resets.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrY() == mScroller.getFinalY()) {
				caculateValueAndInvalid(true);
			} else {
				int currentY = mScroller.getCurrY();
				mMove += (currentY - mLastFlingY) * mRatio;
				mLastFlingY = currentY;
				caculateValueAndInvalid(false);
			}
		}
	}

	/**
	 * Velocity is measured in pixels per second. Below the platform's minimum fling speed, the
	 * value settles where the drag left it.
	 */
	private void handleFling() {
		mVelocityTracker.computeCurrentVelocity(1000);
		float yvelocity = mVelocityTracker.getYVelocity();

		if (Math.abs(yvelocity) > mMinFlingVelocity) {
			mLastFlingY = 0;
			mScroller.fling(0, 0, 0, (int) yvelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
			// The redraw calls computeScroll, which moves the value frame by frame.
			postInvalidate();
		} else {
			caculateValueAndInvalid(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackgound(canvas);
		drawEdge(canvas);
		drawMark(canvas);
	}

	private void drawBackgound(Canvas canvas) {
		if (mBackgroundRect == null) {
			mBackgroundRect = new Rect(0, 0, getWidth(), getHeight());
		}
		canvas.drawRect(mBackgroundRect, mRulerBackgroundPaint);
	}

	private void drawEdge(Canvas canvas) {
		canvas.save();
		canvas.drawLine(0, 0, getWidth(), 0, mRulerEdgePaint);
		canvas.drawLine(0, 0, 0, getHeight(), mRulerEdgePaint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mRulerEdgePaint);
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mRulerEdgePaint);
		canvas.restore();
	}

	/**
	 * Starts at the vertical centre, drawing lower values step by step downward and higher values
	 * step by step upward, for middleY/mMarkInterval steps per side. For example, a height of 400
	 * gives 10 steps, covering middleValue−9 to middleValue+9. The do-while draws at least the
	 * centre value.
	 */
	private void drawMark(Canvas canvas) {
		int middleY = getHeight() / 2;
		int yUpPosition = middleY;
		int yDownPostion = middleY;
		int markCount = middleY / mMarkInterval;
		int upValue = middleValue;
		int downValue = middleValue;
		canvas.save();
		do {
			drawMarkValue(canvas, downValue, yUpPosition);
			drawMarkValue(canvas, upValue, yDownPostion);
			yDownPostion = yDownPostion - mMarkInterval;
			yUpPosition = yUpPosition + mMarkInterval;
			upValue++;
			downValue--;
		} while (--markCount > 0);
		canvas.restore();
	}

	/**
	 * Values outside 0..200 are skipped, so no ticks appear past the ends. Ticks are drawn from
	 * both the left and the right edges.
	 */
	private void drawMarkValue(Canvas canvas, int markValue, int yPosition) {
		if (markValue < mMinValue || markValue > mMaxValue) {
			return;
		}
		if (markValue % mMaxMarkStep == 0) {
			canvas.drawLine(0, yPosition, mMaxMarkLength, yPosition, mRulerEdgePaint);
			canvas.drawLine(getWidth() - mMaxMarkLength, yPosition, getWidth(), yPosition, mRulerEdgePaint);
			String showValue = String.valueOf(markValue);
			float tw = mTextPaint.measureText(showValue);
			// The label ends at the horizontal centre because its width is subtracted from the
			// midpoint.
			canvas.drawText(showValue, 0, showValue.length(), getWidth() / 2 - tw, yPosition, mTextPaint);
		} else if (markValue % mMidMarkStep == 0) {
			canvas.drawLine(0, yPosition, mMidMarkLength, yPosition, mRulerEdgePaint);
			canvas.drawLine(getWidth() - mMidMarkLength, yPosition, getWidth(), yPosition, mRulerEdgePaint);
		} else {
			canvas.drawLine(0, yPosition, mMinMarkLength, yPosition, mRulerEdgePaint);
			canvas.drawLine(getWidth() - mMinMarkLength, yPosition, getWidth(), yPosition, mRulerEdgePaint);
		}
	}

	public int getCurrentValue() {
		return middleValue;
	}

	public interface RulerValueChangeListener {
		void onRulerValueChanged(int value);
	}
}
