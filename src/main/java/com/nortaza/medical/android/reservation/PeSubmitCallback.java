/*
 * Passes the page's userInfo and the value 1 to the shared submit callback.
 */
package com.nortaza.medical.android.reservation;

/**
 * 体检预约成功，同接种预约，打开体检一页
 */
public class PeSubmitCallback extends ReservationSubmitCallback {

	public PeSubmitCallback(ReservationSelectActivity activity) {
		super(activity, activity.userInfo, 1);
	}
}
