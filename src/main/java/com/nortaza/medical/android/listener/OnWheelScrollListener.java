/*
 * A pair of callbacks, each receiving the WheelView, for the start and the end of a scroll.
 */
package com.nortaza.medical.android.listener;

import com.nortaza.medical.android.view.WheelView;

/**
 * 滑轮滑动的监听器
 */
public interface OnWheelScrollListener {
	
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
