/*
 * Records a head measurement for the selected child from a horizontal ruler and a date picked in a
 * popup, then stores it and returns the stored record. initView reads the launch extras, sets up
 * the ruler and defaults the date to today. onValueChange copies the ruler value into head_text.
 * The date callback keeps the growthTime tag in yyyy-MM-dd form while the text shows the display
 * form. On save the value is parsed back from head_text, rounded to one decimal and written by
 * DBUserOperator.insertOrUpdateGrowthSingleData under the field name "head".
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
import com.nortaza.medical.android.view.HorizontalRuler;
import com.nortaza.medical.android.view.SelectBirthday;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrowthEditHeadActivity extends BaseActivity implements
		HorizontalRuler.OnValueChangeListener, View.OnClickListener {
	private TextView growthTime;
	private HorizontalRuler horizontalRuler;
	private TextView head_text;
	private Button growth_btn;
	private ImageView select_time;
	private UserInfo userInfo;
	/**
	 * Preset date from the launch extras; it is set only when tag is 1.
	 */
	private String date;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.growth_head_layout);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		Intent intent = getIntent();
		// The tag extra defaults to 2. A value of 1 also reads a preset date, 2 reads only
		// userInfo, and any other value reads neither, which leaves the database fallback at the
		// end of this method.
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

		this.head_text = ((TextView) findViewById(R.id.head_text));

		this.horizontalRuler = ((HorizontalRuler) findViewById(R.id.growth_head_ruler));
		// Ruler values are ten times the shown number; see onValueChange.
		this.horizontalRuler.initViewParam(300, 600, 10);

		this.horizontalRuler.setValueChangeListener(this);

		findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
		findViewById(R.id.toptile_left_rel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		this.growthTime = ((TextView) findViewById(R.id.growth_time));
		// The text and the tag start from two DateUtils forms of today; save reads the tag, not
		// the text.
		this.growthTime.setText(DateUtils.getCurrentDateFormat());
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

		DBUserOperator userOperator = new DBUserOperator(this);
		// Falls back to the selected user in the database when no userInfo came with the intent.
		if (this.userInfo == null)
			this.userInfo = userOperator.findSelector();
	}

	private SelectBirthday.UpdateCallback callback = new SelectBirthday.UpdateCallback() {

		@Override
		public void callback(String age) {
			if (!TextUtils.isEmpty(age))
				if (DateUtils.getDays(age, GrowthEditHeadActivity.this.userInfo.birthDay) < 0L) {
					Toast.makeText(GrowthEditHeadActivity.this, "选择日期不能小于宝贝的生日",
							Toast.LENGTH_SHORT).show();
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
							"yyyy年MM月dd日");

					try {
						Date date = simpleDateFormat.parse(age);
						// Parsing and then formatting again turns the picked string into the
						// yyyy-MM-dd form kept in the tag; the second pattern gives the displayed
						// text.
						String ageNew = simpleDateFormat.format(date);
						age = simpleDateFormat2.format(date);
						Date curDate = new Date();
						if (date.after(curDate))
							Toast.makeText(GrowthEditHeadActivity.this, "不能选择未来时间",
									Toast.LENGTH_SHORT).show();
						else {
							GrowthEditHeadActivity.this.growthTime.setTag(ageNew);
							GrowthEditHeadActivity.this.growthTime.setText(age);
						}
					} catch (ParseException e) {
						// A string that doesn't parse is only printed, and the view keeps its
						// previous date.
						e.printStackTrace();
					}
				}
		}
	};

	public void onValueChange(float value) {
		// Divides the ruler value by ten; for example, 365 becomes "36.5". Save parses this text,
		// not the ruler.
		String head = value / 10.0F + "";
		this.head_text.setText(head);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.growth_time:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.growthTime.getWindowToken(), 0);
			SelectBirthday mSelectBirthday = new SelectBirthday(this, "",
					this.callback);
			mSelectBirthday.showAtLocation(view, Gravity.BOTTOM, -1, -1);
			mSelectBirthday.update(0, 0, -1, -2);
			break;
		case R.id.growth_btn:
			float head = Float.parseFloat(this.head_text.getText().toString());
			// round to one decimal place
			head = (float) ((int) ((head + 0.05) * 10.0) / 10.0);
			String date = "";
			// Reads the tag rather than the text so the stored date is in yyyy-MM-dd form. If no
			// tag is set, an empty string is passed.
			if (this.growthTime.getTag() != null) {
				date = this.growthTime.getTag().toString();
			}
			DBUserOperator operator = new DBUserOperator(this);
			Log.i("GrowthEditHead", date);
			GrowthData lastData = operator.insertOrUpdateGrowthSingleData(
					this.userInfo.child_id, "head", head, date);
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
			SelectBirthday mSelectBirthday2 = new SelectBirthday(this, "",
					this.callback);
			mSelectBirthday2.showAtLocation(view, Gravity.BOTTOM, -1, -1);
			mSelectBirthday2.update(0, 0, -1, -2);
		}
	}
}
