/*
 * A vertical index of 27 entries, A to Z then "#", each in an equal slice of the view's height. A
 * touch maps its y to a slice. Only when the slice changes does the view highlight it, show the
 * letter in the TextView given through setTextView and call the listener. Lifting or cancelling
 * clears the highlight and hides that TextView. onTouchEvent uses the TextView and the listener
 * set through the two setters.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Side index A to Z and "#". Touching a letter tells the listener and shows the letter in the
 * given TextView until the finger lifts.
 */
public class LetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the highlighted entry, or -1 when none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xff3ab0e8 : 0xff666666);
			// The baseline is the slice top plus half of the slice height plus the text size,
			// which roughly centres the letter in its slice.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			textView.setVisibility(View.GONE);
		} else {
			// A proportional mapping: a height of 540 gives 20 px slices, so y 45 gives index 2,
			// "C". A y at or below the bottom gives 27 or more, which the next check drops.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// The view redraws on every event, so the highlight follows choose.
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
