/*
 * Records a height measurement for the selected child from a vertical ruler and a picked date,
 * then stores it and returns the stored record. initView reads the launch extras and defaults the
 * date to today, and onRulerValueChanged shows the ruler value in centimetres. The date callback
 * checks a picked date before writing it into growthTime. On save, the ruler's current value and
 * the growthTime tag go to DBUserOperator.insertOrUpdateGrowthSingleData under the field name
 * "height". The back area, the date text, the calendar icon and the save button all share onClick.
 */
package com.nortaza.medical.android.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.SelectBirthday;
import com.nortaza.medical.android.view.VerticalRuler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrowthEditHeightActivity extends BaseActivity implements VerticalRuler.RulerValueChangeListener,
		View.OnClickListener {
	private TextView growthTime;
	private UserInfo userInfo;
	private ImageView select_time;
	private Button growth_btn;
	private TextView mTvHeightIndicator;
	private VerticalRuler mVerticalRuler;
	/**
	 * Preset date, read only when the tag extra is 1.
	 */
	private String date;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_growth_height);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		Intent intent = getIntent();
		// The tag extra defaults to 2. A value of 1 also reads a preset date, 2 reads only
		// userInfo, and any other value reads neither.
		int tag = intent.getIntExtra("tag", 2);

		if (tag == 1) {
			this.date = intent.getStringExtra("date");
			this.userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
			Log.i("newdate", this.date);
		} else if (tag == 2) {
			this.userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
		}
		CommonTitleView mCommonTitleView = (CommonTitleView) findViewById(R.id.title);
		mCommonTitleView.setTitle("历史记录");

		this.mTvHeightIndicator = (TextView) findViewById(R.id.tv_indicator);
		this.mVerticalRuler = (VerticalRuler) findViewById(R.id.ruler);

		this.mVerticalRuler.setListener(this);

		findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);

		this.growthTime = ((TextView) findViewById(R.id.growth_time));
		this.growthTime.setText(DateUtils.getCurrentDateFormat());
		// The tag holds the date form that save stores; the text holds the form shown to the user.
		this.growthTime.setTag(DateUtils.getCurrentDate());

		// A preset date replaces both the text and the tag with the same string.
		if (this.date != null) {
			this.growthTime.setText(date);
			this.growthTime.setTag(this.date);
		}
		this.growthTime.setOnClickListener(this);

		this.select_time = ((ImageView) findViewById(R.id.select_time));
		this.select_time.setOnClickListener(this);

		this.growth_btn = ((Button) findViewById(R.id.growth_btn));
		this.growth_btn.setOnClickListener(this);

		// userInfo is read from the extras again here whatever the tag was, and is replaced from
		// the database only if it is still null.
		this.userInfo = ((UserInfo) getIntent().getSerializableExtra("userInfo"));
		DBUserOperator userOperator = new DBUserOperator(this);
		if (this.userInfo == null)
			this.userInfo = userOperator.findSelector();
	}

	private SelectBirthday.UpdateCallback callback = new SelectBirthday.UpdateCallback() {

		@Override
		public void callback(String age) {
			if (!TextUtils.isEmpty(age)) {
				// Rejects a picked date whose DateUtils.getDays against the child's birthDay is
				// negative, and further down rejects a date later than now. Each rejection shows a
				// toast and leaves growthTime unchanged.
				if (DateUtils.getDays(age, GrowthEditHeightActivity.this.userInfo.birthDay) < 0L) {
					Toast.makeText(GrowthEditHeightActivity.this, "选择日期不能小于宝贝的生日", Toast.LENGTH_SHORT).show();
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日");

					try {
						Date date = simpleDateFormat.parse(age);
						// Parsing and then formatting again turns the pick into yyyy-MM-dd for the
						// tag; the second pattern gives the displayed text.
						String age2 = simpleDateFormat.format(date);
						age = simpleDateFormat2.format(date);
						Date curDate = new Date();
						if (date.after(curDate))
							Toast.makeText(GrowthEditHeightActivity.this, "不能选择未来时间", Toast.LENGTH_SHORT).show();
						else {
							GrowthEditHeightActivity.this.growthTime.setTag(age2);
							GrowthEditHeightActivity.this.growthTime.setText(age);
						}
					} catch (ParseException e) {
						// A string that doesn't parse is only printed, and the previous date
						// stays.
						e.printStackTrace();
					}
				}
			}
		}
	};

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.growth_time:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.growthTime.getWindowToken(), 0);
			SelectBirthday mSelectBirthday = new SelectBirthday(this, "", this.callback);
			mSelectBirthday.showAtLocation(view, Gravity.BOTTOM, -1, -1);
			mSelectBirthday.update(0, 0, -1, -2);
			break;
		case R.id.growth_btn:
			// Height is taken from the ruler itself, not from mTvHeightIndicator, so the label's
			// "cm" suffix plays no part.
			float height = mVerticalRuler.getCurrentValue();
			String date = "";
			// Reads the tag, not the text, so the stored date is in yyyy-MM-dd form. If no tag is
			// set, an empty string is passed.
			if (this.growthTime.getTag() != null) {
				date = this.growthTime.getTag().toString();
			}
			DBUserOperator operator = new DBUserOperator(this);
			GrowthData lastData = operator.insertOrUpdateGrowthSingleData(this.userInfo.child_id, "height", height, date);
			Intent intent = new Intent();
			intent.putExtra("growthdata", lastData);
			// -1 equals Activity.RESULT_OK; the stored record returns under "growthdata".
			setResult(-1, intent);
			finish();
			break;
		// The calendar icon opens the same picker, with the same callback, as tapping the date
		// text.
		case R.id.select_time:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(this.growthTime.getWindowToken(), 0);
			SelectBirthday mSelectBirthday2 = new SelectBirthday(this, "", this.callback);
			mSelectBirthday2.showAtLocation(view, Gravity.BOTTOM, -1, -1);
			mSelectBirthday2.update(0, 0, -1, -2);
		}
	}

	@Override
	public void onRulerValueChanged(int newValue) {
		// For example, 120 shows as "120cm".
		mTvHeightIndicator.setText(newValue + "cm");
	}
}
