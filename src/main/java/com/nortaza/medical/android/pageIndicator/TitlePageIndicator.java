package com.nortaza.medical.android.pageIndicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标题指示器: the page titles of the bound ViewPager, the current one selected
 */
public class TitlePageIndicator extends TabPageIndicator {

    public TitlePageIndicator(Context context) {
        super(context);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
