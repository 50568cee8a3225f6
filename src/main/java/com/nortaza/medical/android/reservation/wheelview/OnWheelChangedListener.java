package com.nortaza.medical.android.reservation.wheelview;

import com.nortaza.medical.android.view.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel value is changed
 * by scrolling.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current wheel value changed
     * after scrolling.
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
