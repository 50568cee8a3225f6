/*
 * First step of resetting a password. The user enters a phone number, asks for a verification
 * code, then submits that code; when the server answers true, the screen opens
 * FindPasswordConfirmActivity and passes the code to it. Both requests run through
 * HttpHomeLoadDataAskTask with the phone number passed through Des3.encode, and their results come
 * back to IUpdateData callbacks that show centred toasts. Asking for a code starts a 60-second
 * CountTimer, whose ticks and finish post messages to handler. The handler greys the button out
 * with the seconds left and then enables it again, while canRequestCode blocks repeat requests in
 * between.
 */
package com.nortaza.medical.android.client.ask.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.ask.register.http.HttpHomeLoadDataAskTask;
import com.nortaza.medical.android.client.ask.register.http.IdentifycodeforgetpwdRequest;
import com.nortaza.medical.android.client.ask.register.http.IdentityRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.util.DeviceInfo;
import com.nortaza.medical.android.view.CommonTitleView;

public class FindPasswordActivity extends VaccineBaseActivity implements View.OnClickListener {

	private EditText phone_edit;
	private EditText verifiction_edit;
	private Button get_code_btn;
	private Button next_btn;
	/**
	 * Message.what codes 0, 1 and 2, each handled by a case in handler.
	 */
	private final static int CHANGE_BUTTON_CLICK = 0;
	private final static int TIME_CHANGE = CHANGE_BUTTON_CLICK + 1;
	private final static int TIME_CHANGE_AGAIN = TIME_CHANGE + 1;
	/**
	 * Runs 60 s with a tick each second; built in onCreate and cancelled in onDestroy.
	 */
	private CountTimer timer;
	/**
	 * True only while no countdown is running: a code request clears it, and TIME_CHANGE_AGAIN
	 * sets it back.
	 */
	private boolean canRequestCode = true;
	/**
	 * Whole seconds left, written by onTick and read by handler for the button label.
	 */
	private long time;
	private boolean codeFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		CommonTitleView title = (CommonTitleView) this
				.findViewById(R.id.title);
		title.setTitle("找回密码");
		findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);
		findViewById(R.id.toptitle_btn_left).setOnClickListener(this);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		// Prefills the field with the number DeviceInfo.getPhoneNum reports, so the user may not
		// need to type it.
		phone_edit.setText(DeviceInfo.getPhoneNum(getApplicationContext()));
		verifiction_edit = (EditText) findViewById(R.id.verifiction_edit);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		get_code_btn.setText("获取验证码");
		get_code_btn.setClickable(true);
		// 60000 ms total with 1000 ms ticks; each tick's remaining time becomes the label, e.g.
		// 45000 ms left shows "45秒".
		timer = new CountTimer(60000, 1000);

		next_btn = (Button) findViewById(R.id.next_btn);
		get_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The number is checked before anything else, so a bad number neither starts the
				// countdown nor sends a request.
				if (!isPhoneNum(phone_edit.getText().toString())) {
					Toast toast = Toast.makeText(FindPasswordActivity.this,
							"请输入正确的电话号码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					codeFlag = false;
					return;
				}
				// Timer and flag are set before the request is built, so taps during the countdown
				// do nothing, and the countdown still runs if building or sending the request
				// throws.
				if (canRequestCode) {
					timer.start();
					canRequestCode = false;
					try {
						HttpHomeLoadDataAskTask task = new HttpHomeLoadDataAskTask(
								FindPasswordActivity.this, new IUpdateData() {
									@Override
									public void updateUi(Object data) {
										// Any non-empty response text counts as the code having
										// been sent; empty text shows the retry message instead.
										if (!TextUtils.isEmpty(data.toString())) {
											Toast toast = Toast.makeText(FindPasswordActivity.this,
													"验证码已下发,请注意查收", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}else{
											Toast toast = Toast.makeText(FindPasswordActivity.this,
													"验证错误,请重新获取验证码", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}
									}

									@Override
									public void handleErrorData(String errform) {
										// An error string of "2" gets its own not-registered
										// message; any other error text is shown as received.
										if(errform.equals("2")){
											Toast toast = Toast.makeText(FindPasswordActivity.this,
													"号码未注册,请确认", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}else{
											Toast toast = Toast.makeText(FindPasswordActivity.this,
													errform, Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}
									}
								}, "", false, false, "");
						// The code request carries only the encoded phone number.
						task.execute(new IdentifycodeforgetpwdRequest(Des3
								.encode(phone_edit.getText().toString())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});

		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkVerification();
			}
		});
	}

	/**
	 * Checks the phone number and typed code, sends them as an IdentityRequest, and on a true
	 * answer opens the confirm screen with the plain code.
	 */
	private void checkVerification() {
		final String phoneNumber = phone_edit.getText().toString();
		final String verifyCode = verifiction_edit.getText().toString();
		// The message follows this order: empty phone, then empty code, then bad phone format;
		// e.g. phone "138" with code "1234" reaches the last branch.
		if (!isPhoneNum(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast toast = Toast.makeText(this, "请输入电话号码",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} else if (TextUtils.isEmpty(verifyCode)) {
				Toast toast = Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} else {
				Toast toast = Toast.makeText(this, "请输入正确的电话号码",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

		}
		try {
			HttpHomeLoadDataAskTask task = new HttpHomeLoadDataAskTask(
					FindPasswordActivity.this, new IUpdateData() {
						@Override
						public void updateUi(Object data) {
							// Expects the response to be a JSON object whose "data" field holds a
							// boolean.
							JSONObject arr = JSONObject.parseObject(data
									.toString());
							boolean result = arr.getBoolean("data");
							if (result) {
								// The verification code, not the phone number, is passed on; the
								// confirm screen sends it back with the new password.
								startActivity(new Intent(
										FindPasswordActivity.this,
										FindPasswordConfirmActivity.class)
										.putExtra("code", verifyCode));
							} else {
								Toast toast = Toast.makeText(
										FindPasswordActivity.this, "验证错误,请重新获取验证码",
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
						
							}
						}

						@Override
						public void handleErrorData(String errform) {
							Toast toast = Toast.makeText(
									FindPasswordActivity.this, errform, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}, null, false, true, "");
			// The phone number is encoded while the verification code goes as typed.
			task.execute(new IdentityRequest(Des3.encode(phoneNumber),
					verifyCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @ClassName: CountTimer
	 * @Description: 点击验证码后的延时
	 */
	public class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Posts to handler instead of touching the button here; the TIME_CHANGE_AGAIN case
			// enables it again.
			handler.sendEmptyMessage(TIME_CHANGE_AGAIN);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 12999 ms left gives 12.
			time = millisUntilFinished / 1000;
			handler.sendEmptyMessage(TIME_CHANGE);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its cases update views on
	 * that thread.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
		};

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Starts the countdown only if none is running, with the same guard as the click path.
			case CHANGE_BUTTON_CLICK:
				if(canRequestCode){
					timer.start();
					canRequestCode = false;
				}
				break;
			case TIME_CHANGE:
				// Each tick keeps the button disabled, dims its background to alpha 100 out of 255
				// and shows the seconds left.
				get_code_btn.setClickable(false);
				get_code_btn.getBackground().setAlpha(100);
				get_code_btn.clearComposingText();
				get_code_btn.setText(time + "秒");
				break;
			case TIME_CHANGE_AGAIN:
				// Countdown over: allows a new request, restores full alpha and shows a retry
				// label.
				canRequestCode = true;
				get_code_btn.getBackground().setAlpha(255);
				get_code_btn.setText("重新验证");
				get_code_btn.setClickable(true);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued messages so no late tick updates the views of a
		// destroyed activity.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls in the title bar close the screen.
		case R.id.toptile_left_rel:
		case R.id.toptitle_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A number passes only if it is non-empty, exactly 11 characters, starts with '1' and is all
	 * digits: "13800001111" passes, "23800001111" fails the prefix test, "1380000111a" fails
	 * validateSeriesCode.
	 */
	public boolean isPhoneNum(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			return false;
		}
		if (phoneNum.length() != 11) {
			return false;
		}
		if (!phoneNum.startsWith("1")) {
			return false;
		}
		if (!validateSeriesCode(phoneNum)) {
			return false;
		}
		return true;
	}

	/**
	 * Stops at the first character outside '0'–'9'; an empty string returns true, but isPhoneNum
	 * rejects empty input before calling this.
	 */
	public boolean validateSeriesCode(String seriesCode) {
		boolean validateResult = true;
		for (int i = 0; i < seriesCode.length(); i++) {
			char charAt = seriesCode.charAt(i);
			if (charAt < '0' || charAt > '9') {
				validateResult = false;
				break;
			}
		}
		return validateResult;
	}

}
