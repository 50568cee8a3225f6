/*
 * Screen that lets the signed-in user replace their phone number after confirming it with an SMS
 * code. The "get code" button validates the new number, sends it DES3-encoded to the server, and
 * keeps the returned code in mVerifyCode. It also starts a 60-second CountTimer whose ticks reach
 * the button through the handler. The "update" button checks the typed code against mVerifyCode
 * locally and then posts the new number. On success it rewrites the local user record and the
 * saved phone preference, returns RESULT_OK and finishes.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.DBAskUserOperator;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.request.IdentifycodeClientRequest;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.view.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号界面
 */
public class UpdateUserPhonenumberActivity extends Activity implements
		View.OnClickListener {
	private EditText mEtNewPhoneNumber;
	private EditText mEtVerifyCode;
	private Button mBtnGetVerifyCode;
	private Button mBtnUpdate;
	private DBAskUserOperator operator;
	private UserSharePrefence userSharePrefence;
	/**
	 * Code sent back by the server; it stays null until a code response succeeds, so any typed
	 * code is rejected before then.
	 */
	private String mVerifyCode;
	private CountTimer timer;// 倒计时类
	/**
	 * Whole seconds left in the countdown; CountTimer.onTick writes it and the handler reads it
	 * when it updates the button text.
	 */
	private long time;
	private final int TIME_CHANGE = 1;// 倒计时中
	private final int TIME_CHANGE_AGAIN = 2;// 完成倒计时
	/**
	 * Blocks a second code request until the countdown finishes, not just until the server
	 * answers.
	 */
	private boolean isRequestingVerifyCode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_user_phonenumber);

		mEtNewPhoneNumber = (EditText) findViewById(R.id.et_new_phonenumber);
		mEtVerifyCode = (EditText) findViewById(R.id.et_verifycode);
		mBtnGetVerifyCode = (Button) findViewById(R.id.btn_get_verifycode);
		mBtnUpdate = (Button) findViewById(R.id.btn_update);
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title);
		commonTitleView.setTitle(R.string.change_phonenum);
		((TextView) commonTitleView.findViewById(R.id.main_title_TextView))
				.setTextColor(getResources().getColor(R.color.white));
		commonTitleView.findViewById(R.id.toptile_left_rel).setVisibility(
				View.VISIBLE);
		commonTitleView.findViewById(R.id.toptile_left_rel)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						UpdateUserPhonenumberActivity.this.finish();
					}
				});

		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
		// A 60-second countdown that ticks once per second; it is started only by
		// sendGetVerifyCodeRequest.
		timer = new CountTimer(60000, 1000);// 创建倒计时类
		operator = new DBAskUserOperator(getApplicationContext());
		userSharePrefence = new UserSharePrefence(getApplicationContext());
		mEtNewPhoneNumber.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued handler messages keeps tick callbacks from
		// touching the button after the screen is destroyed.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		switch (viewId) {
		case R.id.btn_get_verifycode:
			// Both buttons run the phone-number checks; the update path adds the code check on top
			// of them.
			if (testVerifyCodeCondition()) {
				sendGetVerifyCodeRequest();
			}

			break;
		case R.id.btn_update:
			if (testUpdateCondition()) {
				hideSoftInputKeyboard(v);
				sendUpdatePhoneNumberRequest();
			}

			break;
		}
	}

	/**
	 * 隐去输入法
	 */
	private void hideSoftInputKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 发送修改手机号请求
	 */
	private void sendUpdatePhoneNumberRequest() {
		NortazaMedicalRequest updatePhonenumber = new NortazaMedicalRequest(
				Constans.FunctionTagTable.updatephone);
		updatePhonenumber.safePutParams("newphone", mEtNewPhoneNumber.getText()
				.toString());

		try {
			new HttpHomeLoadDataTask(this, new IUpdateData() {

				@Override
				public void updateUi(Object data) {
					Toast toast = Toast.makeText(
							UpdateUserPhonenumberActivity.this, "修改成功",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					if (!TextUtils.isEmpty(userSharePrefence.getUserPhone())) {
						AskUserInfo askUserInfo = operator.findAskUser(userSharePrefence.getUserPhone());
						askUserInfo.ask_phone = mEtNewPhoneNumber.getText().toString();
						operator.updateAskUserInfo(askUserInfo);
					}
					
					userSharePrefence.setUserPhone(mEtNewPhoneNumber.getText()
							.toString());

					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void handleErrorData(String errorInfo) {
					Toast toast = Toast.makeText(
							UpdateUserPhonenumberActivity.this, "修改失败"
									+ errorInfo, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}, "", false, true, "").execute(updatePhonenumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送获取验证码请求
	 */
	private void sendGetVerifyCodeRequest() {
		// Checked after testVerifyCodeCondition, so a tap during the countdown can still show
		// validation toasts but sends nothing.
		if (!isRequestingVerifyCode) {
			isRequestingVerifyCode = true;
			// The countdown starts before the request is sent, so a failed or thrown request still
			// locks the button for the full 60 seconds.
			timer.start();// 开始计时
			try {
				IdentifycodeClientRequest identifycodeRequest = new IdentifycodeClientRequest(
						Des3.encode(mEtNewPhoneNumber.getText().toString()));
				new HttpHomeLoadDataTaskDes(this, new IUpdateData() {

					@Override
					public void updateUi(Object data) {
						if (!TextUtils.isEmpty(data.toString())) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(data.toString());
								// optInt returns 0 when "flag" is missing, so a reply with only a
								// non-empty "data" field still counts as success.
								int flag = jsonObject.optInt("flag");
								String verifyCode = jsonObject.optString("data");

								if (flag == 0 && !TextUtils.isEmpty(verifyCode)) {//验证码下发成功
									Toast toast = Toast.makeText(UpdateUserPhonenumberActivity.this,
												"验证码已下发,请注意查收", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									mVerifyCode = verifyCode;

									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Reached for an empty body, invalid JSON, a non-zero flag or an empty
						// code, because only the success branch returns early.
						Toast toast = Toast.makeText(UpdateUserPhonenumberActivity.this,"验证错误,请重新获取验证码", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void handleErrorData(String errorInfo) {
						// Error code "2" becomes a resend-limit message and "3" an
						// already-registered message; any other error text is shown unchanged.
						if(errorInfo.equals("2")){
							Toast toast = Toast.makeText(UpdateUserPhonenumberActivity.this,"验证码10分钟之内不重复下发,请谅解", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else if(errorInfo.equals("3")){
							Toast toast = Toast.makeText(UpdateUserPhonenumberActivity.this,"手机号已经注册", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else{
							Toast toast = Toast.makeText(UpdateUserPhonenumberActivity.this,errorInfo, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}

				}, "", false, false, "").execute(identifycodeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检测更新手机号条件
	 */
	private boolean testUpdateCondition() {
		boolean result = false;

		// The new-number checks run again here, so editing the number after getting a code is
		// re-validated, though the code itself is not tied to that number.
		if (testVerifyCodeCondition()) {
			final String verifyCode = mEtVerifyCode.getText().toString();

			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if (!verifyCode.equalsIgnoreCase(mVerifyCode)) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 检测获取验证码条件
	 */
	private boolean testVerifyCodeCondition() {
		boolean result = false;
		
		// The current phone is read from the local user record keyed by the phone saved in
		// preferences, not from any field on this screen.
		DBAskUserOperator operator = new DBAskUserOperator(getApplicationContext());
		UserSharePrefence userSharePrefence = new UserSharePrefence(getApplicationContext());
		AskUserInfo askUserInfo = operator.findAskUser(userSharePrefence.getUserPhone());
		final String oldPhoneNumber = askUserInfo.ask_phone;

		if (TextUtils.isEmpty(oldPhoneNumber)) {
			Toast.makeText(this, "请输入原有手机号码", Toast.LENGTH_LONG).show();
		} else if (!oldPhoneNumber.equalsIgnoreCase(askUserInfo.ask_phone)) {
			Toast.makeText(this, "原有手机号码错误", Toast.LENGTH_LONG)
					.show();
		} else {
			final String newPhoneNumber = mEtNewPhoneNumber.getText()
					.toString();

			if (TextUtils.isEmpty(newPhoneNumber)) {
				Toast.makeText(this, "请输入新手机号码", Toast.LENGTH_LONG).show();
			} else if (!isPhoneNum(newPhoneNumber)) {
				Toast.makeText(this, "请输入正确格式的手机号码", Toast.LENGTH_LONG)
						.show();
			} else {
				result = true;
			}
		}

		return result;
	}
	
	
	public boolean isPhoneNum(String phonenum){
		//总共11位,第一个必须是1,第二个必须是3,4,5,7,8中的一个  
       if(TextUtils.isEmpty(phonenum) || phonenum.length() != 11 || !phonenum.startsWith("1") || !validateSeriesCode(phonenum)|| !isPhoneNums(phonenum)){
          return false;
       }else{
    	   return true;
       }
    }
	public boolean isPhoneNums(String s){
		// The number is a two-digit prefix from the listed set followed by exactly nine digits, so
		// the whole string must be 11 digits.
		String regex = "^(13|14|15|17|18)\\d{9}$";
		return s.matches(regex);
	}
	public boolean validateSeriesCode(String str) {
		boolean flag = true;
		// An empty string passes this loop; isPhoneNum rejects empty input before calling it.
		for(int i = 0; i < str.length(); i++){
			char ch = str.charAt(i);
			if(ch < '0' || ch > '9' ){
				flag = false;
				break;
			}
		}
		return flag;
	}
	

	public class CountTimer extends CountDownTimer {// 计时器
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, for example 42700 ms left gives 42.
			time = millisUntilFinished / 1000;
			// Button changes are posted as messages; the handler reads the current value of time
			// when each message is handled.
			handler.sendEmptyMessage(TIME_CHANGE);
		}

		@Override
		public void onFinish() {
			handler.sendEmptyMessage(TIME_CHANGE_AGAIN);
		}
	}

	/**
	 * Receives the timer's messages and is the only code that changes the code button's state and
	 * text.
	 */
	Handler handler = new Handler() { // 操作发送的消息

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case TIME_CHANGE:
				// Clicks are turned off on every tick, and the dimmed background shows the
				// countdown is running.
				mBtnGetVerifyCode.setClickable(false);// 不可再点击获取验证码
				mBtnGetVerifyCode.getBackground().setAlpha(100);
				mBtnGetVerifyCode.clearComposingText();
				mBtnGetVerifyCode.setText(time + "秒");// 设置按钮显示计时
				break;

			case TIME_CHANGE_AGAIN:
				// Clearing the flag here is the only place that allows another code request, and
				// the button becomes clickable again.
				isRequestingVerifyCode = false;
				mBtnGetVerifyCode.getBackground().setAlpha(255);
				mBtnGetVerifyCode.setText("重新验证");// 设置按钮显示
				mBtnGetVerifyCode.setClickable(true);// 可以重新获取验证码
				break;
			}
		}
	};
}
