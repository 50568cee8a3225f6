/*
 * The same date picker as ReservationDateActivity, used for physical-exam reservations; only
 * getCanSelectDate is replaced. It queries getPEPeriodByOrgId with org_id and the selected child's
 * id, sends no dateString, and parses the same "data" array into the inherited initView. A parse
 * error or a failed request falls back to an empty list, which gives a calendar with no selectable
 * day. The "date" extra is still read by the parent's onCreate and passed on to the fragments.
 */
package com.nortaza.medical.android.reservation;

import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationDatePeActivity extends ReservationDateActivity {


	@Override
	protected void getCanSelectDate() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getPEPeriodByOrgId);
		request.safePutParams("org_id", getIntent().getStringExtra("org_id"));
		DBUserOperator userOperator = new DBUserOperator(
				getApplicationContext());
		// This endpoint takes the child id under "child_id", not under the parent's "childrenId".
		// A selected user must be stored, since findSelector() is dereferenced directly.
		request.safePutParams("child_id", userOperator.findSelector().child_id);

		
		new HttpHomeLoadDataTask(ReservationDatePeActivity.this, new IUpdateData() {
			@Override
			public void updateUi(Object result) {
				try {
					List<String> dateList = new ArrayList<String>();
					JSONObject resultJsonObject = new JSONObject(result.toString());
					// The response must be an object with a "data" array of yyyy-MM-dd strings,
					// the same shape the parent expects.
					JSONArray jsonArr = resultJsonObject.getJSONArray("data");
					int size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						dateList.add(jsonArr.getString(i));
					}
					initView(dateList);

				} catch (JSONException e) {
					Toast.makeText(ReservationDatePeActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
					initView(new ArrayList<String>());
				}

			}

			@Override
			public void handleErrorData(String msg) {
				Toast.makeText(ReservationDatePeActivity.this, msg, Toast.LENGTH_SHORT).show();
				initView(new ArrayList<String>());
			}
		}, "", false, true, "").execute(request);
	}
}
