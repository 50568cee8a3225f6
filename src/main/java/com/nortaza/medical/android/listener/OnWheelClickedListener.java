package com.nortaza.medical.android.listener;

import com.nortaza.medical.android.view.WheelView;

/**
 * 滑轮被点击的监听器
 */
public interface OnWheelClickedListener {
	
    /**
     * item点击的监听器
     */
    void onItemClicked(WheelView wheel,int itemIndex);
}
