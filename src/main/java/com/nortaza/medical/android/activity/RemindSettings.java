/*
 * Lets the user switch three vaccine reminders on or off and pick the before and after reminder
 * values, keeping every choice in a private SharedPreferences file named by RemindUtils.SETINGRMD.
 * initView loads the stored values into the texts and SlipButtons, then attaches listeners that
 * commit each change at once. Tapping the before or after text opens a RemindDialog, whose
 * callback stores the picked value and updates that text. onResume and onPause report the page to
 * Umeng analytics under "A0606".
 */
package com.nortaza.medical.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.RemindUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.RemindDialog;
import com.nortaza.medical.android.view.SlipButton;
import com.umeng.analytics.MobclickAgent;

public class RemindSettings extends BaseActivity implements View.OnClickListener {
	private TextView before_vaccine_text, after_vaccine_text;
	private SlipButton before_btn, after_btn, second_btn;
	/**
	 * A fresh dialog is created on every tap and replaces the field; the callbacks read the field,
	 * so they act on the newest dialog.
	 */
	private RemindDialog remindDialog1, remindDialog2;
	/**
	 * Opened in onCreate before initView, which reads from it immediately.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visit is counted
		// between the two calls.
		MobclickAgent.onPageStart("A0606"); // 按页面统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0606");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_settings);
		sharedPreferences = getSharedPreferences(RemindUtils.SETINGRMD,
				MODE_PRIVATE);
		initView();

	}

	private void initView() {
		((CommonTitleView) findViewById(R.id.title)).setTitle("提醒设置");
		((TextView) findViewById(R.id.toptitle_btn_left)).setText("更多");
		findViewById(R.id.toptile_left_rel)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);
		before_vaccine_text = (TextView) findViewById(R.id.before_vaccine_text);
		after_vaccine_text = (TextView) findViewById(R.id.after_vaccine_text);
		// A missing value defaults to 12, and RemindUtils turns the stored int into the text
		// shown.
		before_vaccine_text.setText(RemindUtils.getRemindBeforeString(this,
				sharedPreferences.getInt(RemindUtils.SETINGRMD_BEFORE_DATE,
						12)));
		after_vaccine_text.setText(RemindUtils.getRemindAfterString(this,
				sharedPreferences.getInt(RemindUtils.SETINGRMD_AFTER_DATE,
						12)));
		before_vaccine_text.setOnClickListener(this);
		after_vaccine_text.setOnClickListener(this);
		before_btn = (SlipButton) findViewById(R.id.before_vaccine_btn);
		after_btn = (SlipButton) findViewById(R.id.after_vaccine_btn);
		second_btn = (SlipButton) findViewById(R.id.second_vaccine_btn);
		// Missing toggles default to the YES constants, so with nothing stored all three switches
		// show as on.
		int before = sharedPreferences.getInt(RemindUtils.SETINGRMD_BEFORE,
				RemindUtils.BEFORE_REMIND_YES);
		int after = sharedPreferences.getInt(RemindUtils.SETINGRMD_AFTER,
				RemindUtils.AFTER_REMIND_YES);
		int second = sharedPreferences.getInt(RemindUtils.SETINGRMD_SECOND,
				RemindUtils.SECOND_REMIND_YSE);
		// Any stored value other than the YES constant shows the switch as off.
		before_btn.setCheck(before == RemindUtils.BEFORE_REMIND_YES);
		after_btn.setCheck(after == RemindUtils.AFTER_REMIND_YES);
		second_btn.setCheck(second == RemindUtils.SECOND_REMIND_YSE);
		before_btn.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// commit writes synchronously, so the new state is persisted before the listener
				// returns.
				if (CheckState) {
					sharedPreferences
							.edit()
							.putInt(RemindUtils.SETINGRMD_BEFORE,
									RemindUtils.BEFORE_REMIND_YES).commit();
				} else {
					sharedPreferences
							.edit()
							.putInt(RemindUtils.SETINGRMD_BEFORE,
									RemindUtils.BEFORE_REMIND_NO).commit();
				}
			}
		});
		after_btn.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					sharedPreferences
							.edit()
							.putInt(RemindUtils.SETINGRMD_AFTER,
									RemindUtils.AFTER_REMIND_YES).commit();
				} else {
					sharedPreferences.edit()
							.putInt(RemindUtils.SETINGRMD_AFTER, RemindUtils.AFTER_REMIND_NO)
							.commit();
				}
			}
		});
		second_btn.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					sharedPreferences
							.edit()
							.putInt(RemindUtils.SETINGRMD_SECOND,
									RemindUtils.SECOND_REMIND_YSE).commit();
				} else {
					sharedPreferences
							.edit()
							.putInt(RemindUtils.SETINGRMD_SECOND,
									RemindUtils.SECOND_REMIND_NO).commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.before_vaccine_text:
			Window window1 = null;
			WindowManager.LayoutParams wl = null;
			remindDialog1 = new RemindDialog(this, R.style.dialogA);
			window1 = remindDialog1.getWindow();
			wl = window1.getAttributes();
			wl.x = 0;
			// Sets the vertical offset to the full display height, then applies the changed
			// attributes through onWindowAttributesChanged before showing the dialog.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			remindDialog1.onWindowAttributesChanged(wl);
			// true makes this dialog choose the before value; the after case passes false.
			remindDialog1.setBefore(true);
			remindDialog1.setCallback(new RemindDialog.RemindCallback() {
				@Override
				public void call(int date, String datestring) {
					// A result of 0 is ignored: nothing is stored, the text is unchanged and the
					// dialog stays open.
					if (date != 0) {
						sharedPreferences.edit()
								.putInt(RemindUtils.SETINGRMD_BEFORE_DATE, date)
								.commit();
						before_vaccine_text.setText(datestring);
						if (remindDialog1 != null && remindDialog1.isShowing()) {
							remindDialog1.dismiss();
						}
					}
				}
			});
			remindDialog1.show();
			break;
		case R.id.after_vaccine_text:
			Window window2 = null;
			WindowManager.LayoutParams wl2 = null;
			remindDialog2 = new RemindDialog(this, R.style.dialogA);
			window2 = remindDialog2.getWindow();
			wl2 = window2.getAttributes();
			wl2.x = 0;
			wl2.y = getWindowManager().getDefaultDisplay().getHeight();
			remindDialog2.onWindowAttributesChanged(wl2);
			remindDialog2.setBefore(false);
			remindDialog2.setCallback(new RemindDialog.RemindCallback() {
				@Override
				public void call(int date, String datestring) {
					// Same rule as the before dialog, but the value is written under the
					// after-date key and shown in after_vaccine_text.
					if (date != 0) {
						sharedPreferences.edit()
								.putInt(RemindUtils.SETINGRMD_AFTER_DATE, date)
								.commit();
						after_vaccine_text.setText(datestring);
						// Dismisses only a dialog that is still showing, so a repeat callback does
						// nothing more.
						if (remindDialog2 != null && remindDialog2.isShowing()) {
							remindDialog2.dismiss();
						}
					}
				}
			});
			remindDialog2.show();
			break;
		}
	}
}
