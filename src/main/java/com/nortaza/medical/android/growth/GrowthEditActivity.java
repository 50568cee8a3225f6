/*
 * Lets the user add a growth record, or edit one passed in as JSON, by checking typed height and
 * weight and a picked date and then storing it for the selected child. onCreate decodes the "data"
 * extra and loads the selected user, and initView fills the form from that record or from today's
 * date. The date picker callback writes into the date view, and onClick checks the input and
 * saves. The saved record goes back to the caller as JSON under the same "data" key with
 * RESULT_OK.
 */
package com.nortaza.medical.android.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.SelectBirthday;

public class GrowthEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Record being edited; null means add mode. Whichever instance it holds is the one filled,
	 * stored and returned on save.
	 */
	private GrowthData data;
	private EditText heightView;
	private EditText weightView;
	private TextView dateView;
	private DBUserOperator userOperator;
	/**
	 * Selected user from DBUserOperator.findSelector; save reads its child_id and birthDay.
	 */
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_edit);
		data = JSON.parseObject(getIntent().getStringExtra("data"), GrowthData.class);
		userOperator = new DBUserOperator(getApplicationContext());
		userInfo = userOperator.findSelector();
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.main_title_TextView)).setText(data == null ? "添加成长记录" : "修改成长记录");
		Button sav_btn = (Button) findViewById(R.id.btn_save);
		sav_btn.setText(data == null ? "保存" : "修改");
		sav_btn.setOnClickListener(this);
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		heightView = (EditText) findViewById(R.id.edit_height);
		weightView = (EditText) findViewById(R.id.edit_weight);
		dateView = (TextView) findViewById(R.id.edit_date);
		dateView.setOnClickListener(this);
		// Edit mode shows the stored values; add mode leaves both numbers blank and starts with
		// DateUtils.getCurrentDate.
		if(data != null) {
			heightView.setText(String.valueOf(data.getHeight()));
			weightView.setText(String.valueOf(data.getWeight()));
			dateView.setText(data.getDate());
		} else
			dateView.setText(DateUtils.getCurrentDate());
	}
	
	private SelectBirthday.UpdateCallback callback = new SelectBirthday.UpdateCallback() {
		
		@Override
		public void callback(String age) {
			// An empty pick is ignored, so the previous date stays.
			if(!TextUtils.isEmpty(age)) 
				dateView.setText(age);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.edit_date:
			// Hides the soft keyboard of this window before the picker popup is shown from the
			// bottom of the screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(weightView.getWindowToken(), 0);
			SelectBirthday mSelectBirthday = new SelectBirthday(this, "", callback);
			mSelectBirthday.showAtLocation(v, Gravity.BOTTOM, -1, -1);
			mSelectBirthday.update(0, 0, -1, -2);
			break;
		case R.id.btn_save:
			// Checks run in this order: height empty, weight empty, weight numeric, date empty.
			// The first failure shows a toast and breaks out without saving.
			String height = heightView.getText().toString();
			if(TextUtils.isEmpty(height)) {
				Toast.makeText(getApplicationContext(), "请输入身高", Toast.LENGTH_SHORT).show();
				break;
			}
			String weight = weightView.getText().toString();
			if(TextUtils.isEmpty(weight)) {
				Toast.makeText(getApplicationContext(), "请输入体重", Toast.LENGTH_SHORT).show();
				break;
			}
			double weightd;
			try {
				weightd = Double.parseDouble(weight);
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "输入的体重有误", Toast.LENGTH_SHORT).show();
				break;
			}
			String date = dateView.getText().toString();
			if(TextUtils.isEmpty(date)) {
				Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
				break;
			}
			// In add mode the record is created only after every earlier check has passed.
			if(data == null) data = new GrowthData();
			try {
				// Height must be a whole number, so "120.5" is refused, while weight accepts
				// decimals. This check runs after data is created, so a retry reuses that object.
				data.setHeight(Integer.parseInt(height));
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "输入的身高有误", Toast.LENGTH_SHORT).show();
				break;
			}
			data.setWeight(weightd);
			data.setDate(date);
			data.setChildId(userInfo.child_id);
			// The id is the day count from DateUtils.getDays(date, birthDay) divided by 30 and
			// truncated; for example, 95 days gives 3.
			data.setId((int)(DateUtils.getDays(date, userInfo.birthDay) / 30));
			userOperator.insertGrowth(data);
			Intent i = new Intent();
			// Serialized with fastjson so the caller can parse it the same way onCreate parsed the
			// incoming extra.
			i.putExtra("data", JSON.toJSON(data).toString());
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

}
