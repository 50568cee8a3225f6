/*
 * Lets a user who signed in through a third-party account attach a phone number. The account info
 * arrives as an intent extra, and the user first requests a verification code. On confirmation the
 * phone is registered with that account, and the token and user id returned are stored locally. A
 * 60-second CountTimer posts messages to handler, which locks the code button with a countdown and
 * unlocks it at the end; the code returned by the server is kept in mVerifyCode and checked
 * against the typed one before the bind request goes out.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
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

public class BindPhoneToThirdPlatformActivity extends Activity implements View.OnClickListener{
	private EditText mEtPhone;
	private Button mBtnBind;
	private CountTimer timer;
	/**
	 * Holds the seconds left; CountTimer.onTick writes it and handler reads it when it relabels
	 * the button.
	 */
	private long time;
	private static final int TIME_CHANGE = 1;
	private static final int TIME_CHANGE_AGAIN = 2;
	private EditText mEtVerifyCode;
	/**
	 * Set only from a successful code response and null until then; equalsIgnoreCase against null
	 * is false, so confirming fails until a code has arrived.
	 */
	private String mVerifyCode;
	private Button mBtnGetVerifyCode;
	public static final String EXTRA_ACCOUNT_INFOMATION = "accountInfo";
	private LoginActivity.ThirdPlatformAccountInfo accountInfo;
	/**
	 * Set when a code request starts and cleared only when the countdown finishes, so taps within
	 * the 60 s window are ignored.
	 */
	private boolean isRequestingVerifyCode = false;
	private UserSharePrefence sharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phont_to_thirdplatform);
        
        CommonTitleView comonrTitleView = (CommonTitleView) findViewById(R.id.title);
        comonrTitleView.setTitleWhite();
        comonrTitleView.setTitle(getString(R.string.title_bind_phone));
        comonrTitleView.findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
        comonrTitleView.findViewById(R.id.toptile_left_rel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        accountInfo = (LoginActivity.ThirdPlatformAccountInfo) getIntent().getSerializableExtra(EXTRA_ACCOUNT_INFOMATION);
        if(accountInfo == null)
        	finish();
        
        mBtnBind = (Button) findViewById(R.id.btn_ok);
        mBtnBind.setOnClickListener(this);
        
        mBtnGetVerifyCode = (Button) findViewById(R.id.get_code_btn);
        mBtnGetVerifyCode.setText(R.string.get_verifycode);
        mBtnGetVerifyCode.setClickable(true);
        mBtnGetVerifyCode.setOnClickListener(this);
        
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        
        mEtVerifyCode = (EditText) findViewById(R.id.verifiction_edit);
        
        // Enter or next on the code field only validates the phone number. The listener always
        // returns true, which consumes the action.
        mEtVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId)
				{
					case EditorInfo.IME_NULL:
					case EditorInfo.IME_ACTION_NEXT:
						testVerifyCodeCondition();
				        break;
					default:
				}
				return true;
			}
				
		});
        
        // 60000 ms in total with a tick every 1000 ms gives the 60-second countdown;
        // sendGetVerifyCodeRequest starts it.
        timer = new CountTimer(60000, 1000);
        sharedPreferences = new UserSharePrefence(this);
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling the timer and dropping queued messages keeps handler from touching the button
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		
		// The code request goes out only for a valid phone number; otherwise the check shows its
		// own toast.
		case R.id.get_code_btn: 
			if(testVerifyCodeCondition())
				sendGetVerifyCodeRequest();
			
			break;
			
		// Binding requires a valid phone number and a typed code that matches the stored one.
		case R.id.btn_ok:
			if(testUpdateCondition()) {
				hideSoftInputKeyboard(v);
				sendBindPhoneNumberRequest();
			}
			break;
		}
	}
	
	private void sendBindPhoneNumberRequest() {
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		final String phone = mEtPhone.getText().toString();
		
		if (!isPhoneNum(phone)) {
			Toast.makeText(this, R.string.please_input_correct_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			// Registers the third-party identity together with the phone; province, client type
			// and gender are always sent as "1".
			NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.register4other);
			request.safePutParams("registesource", accountInfo.getRegistSource());
			request.safePutParams("registecode", accountInfo.getUserId());
			request.safePutParams("nick_name", accountInfo.getNickName());
			request.safePutParams("phone", phone);
			request.safePutParams("province_id", "1");
			request.safePutParams("clientType", "1");
			request.safePutParams("gender", "1");

			HttpHomeLoadDataTask homeDataTask = new HttpHomeLoadDataTask(this,new IUpdateData() {
				@Override
				public void updateUi(Object response) {
					JSONObject jsonObject = JSONObject.parseObject(response.toString());
					// Flag 2 means the phone is already registered, and the screen stays open. Any
					// other flag counts as success: user_token and user_id are read from data and
					// stored, RESULT_OK is set and the screen closes.
					if (jsonObject.getInteger("flag") == 2) {
						Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.phone_already_registed, Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jobj = jsonObject.getJSONObject("data");
						parseLoginResult(accountInfo, phone, jobj.getString("user_token"), jobj.getString("user_id"));
						Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.phone_bind_success, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				}
				
				@Override
				public void handleErrorData(String code) {
					Toast.makeText(BindPhoneToThirdPlatformActivity.this, code,Toast.LENGTH_SHORT).show();
				}
			}, "", false, true, "");

			homeDataTask.execute(request);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Writes a local user record with fixed defaults (city code 110000, province "1", sex 1, empty
	 * photo and date) plus the nickname, phone and id. It then saves the id, token and phone to
	 * preferences. Long.parseLong throws NumberFormatException if userId is not numeric.
	 */
	private void parseLoginResult(LoginActivity.ThirdPlatformAccountInfo accountInfo, String phone, String userToken, String userId) {
		DBAskUserOperator dbOperator = new DBAskUserOperator(this);
		AskUserInfo info = new AskUserInfo();
		info.ask_userName = accountInfo.getNickName();
		info.ask_cityCode = 110000;
		info.ask_province = "1";
		info.ask_photo = "";
		info.ask_sex = 1;
		info.ask_date = "";
		info.ask_phone = phone;
		info.client_id = "1";
		info.ask_userId = Long.parseLong(userId);
		dbOperator.updateAskUserInfo(info);
		sharedPreferences.setUser_id(userId);
		sharedPreferences.setUserToken(userToken);
		sharedPreferences.setUserPhone(phone);
	}
	
	private void hideSoftInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);     
	}
	
	/**
	 * 发送获取验证码请求
	 */
	private void sendGetVerifyCodeRequest() {
		if(isRequestingVerifyCode) {
			return;
		}
		
		isRequestingVerifyCode = true;
		// The countdown starts before the request is sent, so the button stays locked for 60 s
		// whether or not a code arrives.
		timer.start();
		try {
			HttpHomeLoadDataTaskDes task = new HttpHomeLoadDataTaskDes(this,new IUpdateData() {
						@Override
						public void updateUi(Object msg) {

							// Success needs flag 0 and a non-empty data value, which becomes
							// mVerifyCode. Empty text, bad JSON or any other flag falls through to
							// the retry toast.
							if (!TextUtils.isEmpty(msg.toString())) {
								try {
									org.json.JSONObject jo = new org.json.JSONObject(msg.toString());
									int flag = jo.optInt("flag");
									String code = jo.optString("data");
									if (flag == 0 && !TextUtils.isEmpty(code)) {
										Toast toast = Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.check_verifycode, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();

										mVerifyCode = code;
										return;// 获取验证码成功，有验证码返回
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Toast toast = Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.get_verifycode_again, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}

						@Override
						public void handleErrorData(String code) {
							// Error text "2" shows that a code was already sent within 10 minutes,
							// and "3" shows that the phone is already registered; any other text
							// is shown as it is.
							if (code.equals("2")) {
								Toast toast = Toast.makeText(BindPhoneToThirdPlatformActivity.this,R.string.verifycode_not_send_in_10minute, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								
							} else if (code.equals("3")) {
								Toast toast = Toast.makeText(BindPhoneToThirdPlatformActivity.this,R.string.phone_already_registed, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								Toast toast = Toast.makeText(BindPhoneToThirdPlatformActivity.this, code, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}

					}, "", false, false, "");

			// The phone number is encoded with Des3 before it is sent.
			task.execute(new IdentifycodeClientRequest(Des3.encode(mEtPhone.getText().toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks in order that the phone is valid, a code was typed, and the code equals mVerifyCode
	 * ignoring case. The first failure shows a toast and returns false.
	 */
	private boolean testUpdateCondition() {
		if (testVerifyCodeCondition()) {
			final String verifyCode = mEtVerifyCode.getText().toString();

			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.please_input_verifycode, Toast.LENGTH_LONG).show();
			} else if (!verifyCode.equalsIgnoreCase(mVerifyCode)) {// 客户端保存的验证码
				Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.error_verifycode, Toast.LENGTH_LONG).show();
			} else {
				return true;
			}
			
		}
		
		return false;
	}
	
	private boolean testVerifyCodeCondition() {
		final String newPhoneNumber = mEtPhone.getText().toString();

		if (TextUtils.isEmpty(newPhoneNumber)) {
			Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.please_input_phone, Toast.LENGTH_LONG).show();
		} else if (!isPhoneNum(newPhoneNumber)) {
			Toast.makeText(BindPhoneToThirdPlatformActivity.this, R.string.please_input_correct_phone, Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		
		return false;
	}
		
	/**
	 * Applies the countdown to the button. TIME_CHANGE disables it, dims it to alpha 100 of 255
	 * and shows the seconds left. TIME_CHANGE_AGAIN restores full alpha, shows the retry label,
	 * re-enables the button and clears isRequestingVerifyCode.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_CHANGE:
				mBtnGetVerifyCode.setClickable(false);
				mBtnGetVerifyCode.getBackground().setAlpha(100);
				mBtnGetVerifyCode.clearComposingText();
				mBtnGetVerifyCode.setText(time + getString(R.string.seconds));
				break;
			case TIME_CHANGE_AGAIN:
				isRequestingVerifyCode = false;
				mBtnGetVerifyCode.getBackground().setAlpha(255);
				mBtnGetVerifyCode.setText(R.string.re_verify);
				mBtnGetVerifyCode.setClickable(true);
				break;
			}
		}
	};
	
	
	public class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms left shows as 59.
			time = millisUntilFinished / 1000;
			handler.sendEmptyMessage(TIME_CHANGE);
		}

		@Override
		public void onFinish() {
			handler.sendEmptyMessage(TIME_CHANGE_AGAIN);
		}

	}
	
	/**
	 * 判断手机号码的合法性
	 * @param phoneNum
	 * @return
	 */
	public boolean isPhoneNum(String phoneNum)
	{
		// Every check must pass: the number is non-empty, exactly 11 characters long, starts with
		// '1', holds only ASCII digits, and has 3, 4, 5, 7 or 8 as its second digit. Example:
		// 13800000000 passes, while 16000000000 fails only the final pattern.
		if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || !phoneNum.startsWith("1") || !validateSeriesCode(phoneNum) || !isPhoneNums(phoneNum)) {// 不是中国的手机
			return false;
		}
		return true;
	}
	
	public boolean isPhoneNums(String phoneNum)
	{
		String pattern = "^(13|14|15|17|18)\\d{9}$";
		return phoneNum.matches(pattern);
	}
	
	public boolean validateSeriesCode(String code){
		boolean flag = true;
		for (int i = 0; i < code.length(); i++) {
			char char_code = code.charAt(i);
			// 48 to 57 are the character codes of '0' through '9'. The first non-digit ends the
			// loop with false, and an empty string returns true.
			if(char_code >= 48 && char_code <= 57){
				
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}
}
