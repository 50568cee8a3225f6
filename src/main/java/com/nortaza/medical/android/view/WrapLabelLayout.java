/*
 * An abstract ViewGroup that lays out one view per item in rows, left to right, and starts a new
 * row when the next view would pass the width given by the parent. Subclasses turn each item into
 * a view through getItemView. Callers must call initView to add the views. onMeasure records the
 * width, and onLayout places the views with the same wrapping rule and spacing.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class WrapLabelLayout<T> extends ViewGroup {

    protected List<T> items;

    protected int marginRight;
    protected int marginTop;
    private int viewWidth;

    public WrapLabelLayout(Context context, List<T> items) {
        super(context);
        marginRight = dip2px(context, 10f);
        marginTop = dip2px(context, 10f);
        this.items = items;
    }

    /**
     * Converts dp to pixels, rounding half up: 10 dp at density 1.5 gives (int)(15 + 0.5) = 15.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Each call adds one view per item, so calling it twice adds the items twice.
     */
    public void initView() {

        for (T item : items) {
            this.addView(getItemView(item));
        }
    }

    /**
     * Children are measured without limits. A child wraps when its width plus the current row's
     * width, including a marginRight after each earlier child, exceeds the width. For example,
     * with width 300, children 120 wide and margin 15, the third child wraps because 120 + 270 >
     * 300. Height adds the first child's height, plus each wrapping child's height and marginTop.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewWidth = sizeWidth;
        int measureHeight = 0;
        int measureWidth = 0;
        int elementWidth = 0;
        int cWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int cHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View elementView = getChildAt(index);
            elementView.measure(cWidthSpec, cHeightSpec);
            if (index == 0) {
                measureHeight += elementView.getMeasuredHeight();
                elementWidth = 0;
            } else {
                if (elementView.getMeasuredWidth() + elementWidth > sizeWidth) {
                    measureHeight += elementView.getMeasuredHeight() + marginTop;
                    elementWidth = 0;
                }
            }
            elementWidth += elementView.getMeasuredWidth() + marginRight;
        }
        measureWidth = sizeWidth;
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Uses the width stored by the latest onMeasure, so it depends on measurement running first.
     * The first child never wraps, even when it is wider than the width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottom = 0;
        int top = 0;
        int left = 0;
        int right = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View elementView = getChildAt(i);
            if (i > 0 && elementView.getMeasuredWidth() + left > viewWidth) {
                left = 0;
                top = top + elementView.getMeasuredHeight() + marginTop;
                right = left + elementView.getMeasuredWidth();
                bottom = top + elementView.getMeasuredHeight();
                elementView.layout( left, top,  right,  bottom);
            } else {
                right = left + elementView.getMeasuredWidth();
                bottom = top + elementView.getMeasuredHeight();
                elementView.layout( left, top,  right,  bottom);
            }
            left = left + elementView.getMeasuredWidth() + marginRight;
        }
    }

    public abstract View getItemView(T item);

}
