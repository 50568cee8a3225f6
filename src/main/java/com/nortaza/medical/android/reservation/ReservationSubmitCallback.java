/*
 * Handles the result of submitting an appointment. A failure only shows a network error. On
 * success it posts an AppointmentChangeEvent on the default EventBus, fetches the child's latest
 * order, and opens ReservationComfirmActivity with that order's data and the type flag before
 * closing the selection page.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.widget.Toast;

import com.nortaza.medical.android.client.vaccine.Events.AppointmentChangeEvent;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.base.ResultCallback;
import com.nortaza.medical.android.net.callback.IUpdateData;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约成功后取该儿童最后的预约单，打开申请成功页面(type 0 接种, 1 体检)
 */
public class ReservationSubmitCallback implements ResultCallback {
	private ReservationSelectActivity activity;
	private UserInfo info;
	private int type;

	public ReservationSubmitCallback(ReservationSelectActivity activity, UserInfo info) {
		this(activity, info, 0);
	}

	/**
	 * Subclasses use this constructor to pass a type other than 0.
	 */
	protected ReservationSubmitCallback(ReservationSelectActivity activity, UserInfo info, int type) {
		this.activity = activity;
		this.info = info;
		this.type = type;
	}

	@Override
	public void execute(boolean success, Object result) {
		if (!success) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The event is posted before the fetch, so subscribers hear of the new order even if the
		// fetch then fails.
		EventBus.getDefault().post(new AppointmentChangeEvent());
		new HttpHomeLoadDataTask(activity, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				try {
					Intent intent = new Intent(activity, ReservationComfirmActivity.class);
					// Only the inner data string goes to the next page; a reply that is not JSON
					// with a data field is swallowed here, and the page stays open.
					intent.putExtra("data", new JSONObject(data.toString()).getString("data"));
					intent.putExtra("type", type);
					activity.startActivity(intent);
					// Finishing removes the selection page, so going back from the confirmation
					// page skips it.
					activity.finish();
				} catch (JSONException e) {
				}
			}

			@Override
			public void handleErrorData(String errMsg) {
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(new GetLastReservationOrderRequest(info.child_id));
	}
}
