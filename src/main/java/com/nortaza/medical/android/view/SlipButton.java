/*
 * A switch drawn as a rounded track with a white knob, at the right when on and at the left when
 * off. Taps reach performClick, which flips the state, redraws and tells the listener before the
 * normal click handling. setCheck changes the state and redraws without telling the listener, so
 * setting the state from code fires no callback.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap toggles it and tells the listener; setCheck only sets the state.
 */
public class SlipButton extends View {

	private boolean isChecked;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Making the view clickable lets taps reach performClick.
		setClickable(true);
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		isChecked = !isChecked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 x 28 dp, for example 100 x 56 px at density 2. An exact spec
		// replaces it and an at-most spec caps it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height is the corner radius, so the track has fully round ends.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(isChecked ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(0xffffffff);
		// The knob radius is 2 px less than half the height, leaving a rim of track colour around
		// it.
		canvas.drawCircle(isChecked ? w - r : r, r, r - 2, paint);
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
