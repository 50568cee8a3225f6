package com.nortaza.medical.android.reservation.wheelview;

/**
 * String-valued wheel adapter. Unlike WheelViewAdapter, it returns items as text, not views.
 */
public interface WheelAdapter {
	/**
	 * @return the number of items in wheel
	 */
	public int getItemsCount();

	/**
	 * @param index
	 *            the item index
	 * @return the wheel data value on index
	 */
	public String getItem(int index);

	public int getMaximumLength();
}
