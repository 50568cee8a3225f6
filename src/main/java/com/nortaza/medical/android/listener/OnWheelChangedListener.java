package com.nortaza.medical.android.listener;

import com.nortaza.medical.android.view.WheelView;

/**
 * 选择项被滑动后的监听器
 */
public interface OnWheelChangedListener {
	
	/**
	 * newValue 改变后的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
