/*
 * Runs the screen where a parent registers a child for vaccination booking by choosing an
 * institution, entering a phone number and, when not logged in, a server-sent verification code,
 * and attaching a photo. The chosen institution comes back from a picker through onActivityResult,
 * and the photo URL arrives through callBack from ImageSelectControler. Pressing next validates
 * these inputs in a fixed order, then sendRegister posts a RegisterRequest and opens the
 * appointment screen on success. A CountTimer feeds the handler, which disables the code button
 * and shows the remaining seconds until the countdown ends. The institution id, name and notice
 * survive recreation through onSaveInstanceState and onCreate.
 */
package com.nortaza.medical.android.reservation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.LocationBean;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.UpdateChildInfoRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.ImageSelectControler.Callback;
import com.nortaza.medical.android.reservation.request.IdentifycodeClientRequest;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.util.DeviceInfo;
import com.nortaza.medical.android.view.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationRegistActivity  extends BaseActivity implements OnClickListener, Callback {

	private ImageSelectControler controler;
	private EditText mobile;
	private ImageView photoSample;
	private Bitmap bitmap;
	private UserSharePrefence userSharePrefence;
	private TextView selectMechanism;
	/**
	 * The institution id, notice and name start empty and are filled only from the picker result
	 * or the saved state; an empty org_id blocks the next button.
	 */
	private String org_id ="";
	private String org_notice="";
	private String org_name="";
	private TextView agreement_textview;
	private CountTimer timer;
	private EditText et_check;
	private TextView get_check;
	/**
	 * Holds the code from the last successful code request; the next button compares the user's
	 * input against it exactly.
	 */
	private String checkCode= "";
	/**
	 * While true, a click on the code button may start the countdown; TIME_CHANGE_AGAIN sets it
	 * back to true when the countdown finishes.
	 */
	private boolean checkFlag= true;
	private final int CHANGE_BUTTON_CLICK = 0;
	private final int TIME_CHANGE = 1;
	private final int TIME_CHANGE_AGAIN = 2;
	/**
	 * Whole seconds left in the countdown, written by CountTimer.onTick and read when TIME_CHANGE
	 * is handled.
	 */
	private long time;
	/**
	 * When true the code row is hidden and every code check on the next button is skipped.
	 */
	private boolean loginFlag = false;
	/**
	 * Runs the timer's UI updates through messages; onDestroy removes pending ones so none touch
	 * the views after the screen is gone.
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		};
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CHANGE_BUTTON_CLICK:
				if(checkFlag){
					timer.start();
					checkFlag = false;
				}
				break; 	
			case TIME_CHANGE:	
				// Each tick keeps the button disabled and dimmed, so repeated taps cannot start
				// another request while the countdown runs.
				get_check.setClickable(false);
				get_check.getBackground().setAlpha(100);
				get_check.clearComposingText();
				get_check.setText(time+"秒");
				break;
			case TIME_CHANGE_AGAIN:	
				checkFlag = true;
				// Restores full opacity and clickability so the user can ask for a new code.
				get_check.getBackground().setAlpha(255);
				get_check.setText("重新验证");
				get_check.setClickable(true);
				break;
			}
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation);	
		userSharePrefence = new UserSharePrefence(this);
		if(userSharePrefence.isLogin()){
			loginFlag = true;
		}
		controler = new ImageSelectControler(this);
		// Keys missing from the saved Bundle come back as null; the TextUtils.isEmpty checks later
		// treat null like an empty string.
		if(savedInstanceState!=null){
			org_id = savedInstanceState.getString("org_id");
			org_name= savedInstanceState.getString("org_name");
			org_notice= savedInstanceState.getString("org_notice");
		}
		initView();
	}
	private void initView(){
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		//设置标题
		titleView.setTitle("预约接种");
		//显示返回键
		View left = findViewById(R.id.toptile_left_rel);
		left.setOnClickListener(this);		
		left.setVisibility(View.VISIBLE);
		TextView btn_left = (TextView) findViewById(R.id.toptitle_btn_left);
		btn_left.setText("");
		// The optional "msg" extra is shown as a tip banner only when it is non-empty.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("msg"))){
			final TextView tipView =(TextView) findViewById(R.id.tv_tip);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(getIntent().getStringExtra("msg"));
		}
	
		LinearLayout select_org = (LinearLayout) findViewById(R.id.select_org);
		select_org.setOnClickListener(this);
		selectMechanism =(TextView)findViewById(R.id.et_mechanism);
		if(!TextUtils.isEmpty(org_name)){
			selectMechanism.setText(org_name);
		}
		mobile = (EditText)findViewById(R.id.et_mobile);
		// Pre-fills the phone field from the device; the user can still edit it before validation.
		mobile.setText(DeviceInfo.getPhoneNum(getApplicationContext()));
		photoSample = (ImageView)findViewById(R.id.iv_photo_sample);
		photoSample.setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		selectMechanism.setOnClickListener(this);
		findViewById(R.id.iv_take_phote).setOnClickListener(this);
		agreement_textview = (TextView)findViewById(R.id.agreement_textview);
		// Both helpers need agreement_textview, et_check and get_check looked up first, so they
		// run last.
		initAgreementText();
		initCodeUi();
	}
	
	/**
	 * Accepts only 11 characters that start with "1" and are all ASCII digits; for example
	 * "13800000000" passes, while "1380000000a" fails the digit check.
	 */
	public boolean isPhoneNum(String phoneNum){
		if(!TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11&&phoneNum.startsWith("1")&&validateSeriesCode(phoneNum)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns false at the first character outside '0'..'9' (codes 48 to 57); an empty string
	 * yields true, so callers check emptiness separately.
	 */
	public boolean validateSeriesCode(String series_code){  
		boolean flag = true;   
		for(int i=0;i<series_code.length();i++){   
			char num = series_code.charAt(i) ;   
			if(num < 48 || num > 57)   
			{  
				flag = false;  
				break;   
			}   
		} 
		return  flag; 
	}  
	/**
	 * 验证码初始化
	 */
	private void initCodeUi() {
		et_check = (EditText)findViewById(R.id.et_check);
		get_check = (TextView)findViewById(R.id.get_check);
		// Logged-in users skip verification, so the timer is never created and stays null;
		// onDestroy checks for that.
		if(loginFlag){
			findViewById(R.id.check_rl).setVisibility(View.GONE);
			et_check.setVisibility(View.GONE);
			get_check.setVisibility(View.GONE);
		}else{
			timer = new CountTimer(60*1000,1000);
			get_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone is validated before the countdown starts, so an invalid number
					// shows a toast and leaves the button usable.
					if(isPhoneNum(mobile.getText().toString())){
						if(checkFlag){
							// The countdown starts before the request is sent, so the button is
							// locked even if the request fails.
							timer.start();
							try {
								new HttpHomeLoadDataTaskDes(ReservationRegistActivity.this, new IUpdateData() {

									@Override
									public void updateUi(Object obj) {
										// the response carries the verification code, so its content is not logged
										Log.e("getcode", "code response received");
										if (!TextUtils.isEmpty(obj
												.toString())) {
											try {
												JSONObject obj1 = new JSONObject(
														obj.toString());
												int flag = obj1
														.optInt("flag");
												String code = obj1
														.optString("data");
												// flag状态码为0，表示没有错误
												if (flag == 0&&!TextUtils.isEmpty(code)) {
													Toast toast = Toast.makeText(ReservationRegistActivity.this, "验证码已下发,请注意查收", Toast.LENGTH_LONG);
													toast.setGravity(Gravity.CENTER, 0, 0);
													toast.show();
													checkCode=code;
												}else{
													Toast toast = Toast.makeText(ReservationRegistActivity.this, "验证错误,请重新获取验证码", Toast.LENGTH_LONG);
													toast.setGravity(Gravity.CENTER, 0, 0);
													toast.show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Toast toast = Toast.makeText(ReservationRegistActivity.this, "验证错误,请重新获取验证码", Toast.LENGTH_LONG);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										}else{
											Toast toast = Toast.makeText(ReservationRegistActivity.this, "验证错误,请重新获取验证码", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}
									}

									@Override
									public void handleErrorData(String errMsg) {
										// Error "2" means the code is not resent within ten
										// minutes and "3" means the phone is already registered;
										// any other text is shown to the user as it is.
										if(errMsg.equals("2")){
											Toast toast = Toast.makeText(ReservationRegistActivity.this, "验证码10分钟之内不重复下发,请谅解", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
										    toast.show();
										}else if(errMsg.equals("3")){
											Toast toast = Toast.makeText(ReservationRegistActivity.this, "手机号已经注册", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}else{
											Toast toast = Toast.makeText(ReservationRegistActivity.this, errMsg, Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}
									}
								}, "", false, false,"").execute(new IdentifycodeClientRequest(Des3.encode(mobile.getText().toString())));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						Toast.makeText(ReservationRegistActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	private void initAgreementText(){
		SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.service_agreement));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.vaccine_detail_yuyue));
		// Colours the first seven characters of the agreement text; the string must be at least
		// seven characters long, or setSpan throws.
		builder.setSpan(redSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		agreement_textview.setText(builder);
	}
	/**倒计时*/
	public class CountTimer extends CountDownTimer{

		/**
		 * Built with a 60000 ms total and a 1000 ms interval in initCodeUi, so it ticks about once
		 * a second for a minute.
		 */
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			handler.sendEmptyMessage(TIME_CHANGE_AGAIN);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction; for example 45500 ms left becomes 45, shown as
			// "45秒".
			time = millisUntilFinished/1000;
			handler.sendEmptyMessage(TIME_CHANGE);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
			// Only non-empty values are saved, so a fresh screen restores nothing and keeps its
			// empty defaults.
			if(!TextUtils.isEmpty(org_id)){
				outState.putString("org_id", org_id);
			}
			if(!TextUtils.isEmpty(org_notice)){
				outState.putString("org_notice", org_notice);
			}
			if(!TextUtils.isEmpty(org_name)){
				outState.putString("org_name", org_name);
			}	
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The controller gets every result first so it can handle its own photo requests; request
		// code 3 is the institution picker started from onClick.
		controler.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK&&requestCode==3){
			if(data!=null){
				LocationBean locationBean = (LocationBean) data.getSerializableExtra("locationBean");
				// The id is kept as a string and parsed back with Integer.valueOf when written to
				// the database and to UpdateChildInfoRequest.
				org_id=String.valueOf(locationBean.getOrgId());
				org_notice=locationBean.getOrgNotice();
				org_name=locationBean.getOrgName();
				selectMechanism.setText(org_name);
				DBUserOperator handler = new DBUserOperator(this);
				DatabaseContentProvider databaseContentProvider= new DatabaseContentProvider(this);
				UserInfo userInfo = handler.findSelector();
				// With no selected child, only the displayed name and the fields change; nothing
				// is stored locally or sent to the server.
				if(userInfo!=null){
					userInfo.vaccineSite = org_name;
					handler.updateUserSelector(userInfo);
					databaseContentProvider.updateVaccineSite(userInfo.child_id, Integer.valueOf(org_id), org_name);
					new HttpHomeLoadDataTask(getApplicationContext(),null, "",false,false,"").execute(new UpdateChildInfoRequest(userInfo,Integer.valueOf(org_id)));
				}
			}
		}
	}
	
	/**
	 * 发送注册请求
	 */
	private void sendRegister() {
		// The currently selected child supplies the name, gender, birthday, province and child id;
		// if there is none, no request is sent and nothing happens.
		DBUserOperator handler = new DBUserOperator(this);
		UserInfo userInfo = handler.findSelector();
		if (userInfo != null) {
			RegisterRequest reservationRegistRequest = new RegisterRequest();
			reservationRegistRequest.childrenId = userInfo.child_id;
			reservationRegistRequest.name = userInfo.username;
			reservationRegistRequest.gender = "" + userInfo.gender;
			reservationRegistRequest.birthday = userInfo.birthDay;
			reservationRegistRequest.phone = mobile.getText().toString();
			reservationRegistRequest.photo = uploadImageUrl;
			reservationRegistRequest.province_id = String.valueOf(userInfo.cityCode);
			reservationRegistRequest.org_id = org_id;
			reservationRegistRequest.usertoken = userSharePrefence.getUserToken();
			new HttpHomeLoadDataTask(this, new IUpdateData() {
				@Override
				public void updateUi(Object obj) {
					Log.i("iscanappoint", obj.toString());
					Intent intent = new Intent(ReservationRegistActivity.this, ReservationSelectInitActivity.class);
					// On success the dose and vaccine extras this screen received are passed on
					// along with the chosen institution, so the next screen can pick a time.
					intent.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
					intent.putExtra("vaccineName", getIntent().getStringExtra("vaccineName"));
					intent.putExtra("doseName", getIntent().getStringExtra("doseName"));
					intent.putExtra("org_id", org_id);
					intent.putExtra("org_notice", org_notice);
					intent.putExtra("org_name", org_name);
					intent.putExtra("iscanappoint","0" );
					startActivity(intent);
					Toast.makeText(ReservationRegistActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void handleErrorData(String errMsg) {
					Toast.makeText(ReservationRegistActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			},"", false, true,"").execute(reservationRegistRequest);
		}
	}
	
	/**
	 * 注册请求Resquest域
	 */
	public class RegisterRequest extends NortazaMedicalRequest{
		/**
		 * Public fields are filled by sendRegister before execute; addParamsInSubclass copies them
		 * into the request parameters.
		 */
		public String usertoken;
		public String name;
		public String gender;
		public String birthday;
		public String phone;
		public String photo;
		public String province_id;
		public String org_id;
		public String childrenId;
		public RegisterRequest() {
			super(Constans.FunctionTagTable.register);
		}
		@Override
		public void addParamsInSubclass() {
			safePutParams("name", name);
			safePutParams("gender", gender);
			safePutParams("birthday", birthday);
			safePutParams("phone", phone);
			safePutParams("photo", photo);
			safePutParams("province_id", province_id);
			safePutParams("org_id", org_id);
			safePutParams("childrenId", childrenId);			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.bt_next:
			// The checks run in order and stop at the first failure: institution, non-empty phone,
			// 11-character phone, then for users who are not logged in a received code, an entered
			// code and a matching code, and finally a photo.
			String inputCode = et_check.getText().toString();
			if(TextUtils.isEmpty(org_id)){
				Toast.makeText(this, "请选择一个医疗机构", Toast.LENGTH_LONG).show();
				return ;
			}
			if(TextUtils.isEmpty(mobile.getText().toString())){
				Toast.makeText(this, "家长手机号不能为空", Toast.LENGTH_LONG).show();
				return ;
			}
			if(!(mobile.getText().toString().length()==11)){
				Toast.makeText(this, "请确认手机号是否正确", Toast.LENGTH_LONG).show();
				return ;
			}
			if(!loginFlag&&TextUtils.isEmpty(checkCode)){
				Toast.makeText(this, R.string.yuyue_check_notnull, Toast.LENGTH_LONG).show();
				return ;
			}
			if(!loginFlag&&TextUtils.isEmpty(inputCode)){
				Toast.makeText(this, R.string.yuyue_check_code, Toast.LENGTH_LONG).show();
				return ;
			}
			if(!loginFlag&&!TextUtils.isEmpty(inputCode)&&!inputCode.equals(checkCode)){
				Toast.makeText(this, R.string.yuyue_check_error, Toast.LENGTH_LONG).show();
				return ;
			}
			if(TextUtils.isEmpty(uploadImageUrl)){
				Toast.makeText(this, "请选择图片上传", Toast.LENGTH_LONG).show();
				return ;
			}else{
				// The registration request is sent without waiting for its reply, and the local
				// child record is updated and synced right after, whether or not registration
				// later succeeds.
				sendRegister();
				DBUserOperator dboperator = new DBUserOperator(getApplication());
				DatabaseContentProvider databaseContentProvider= new DatabaseContentProvider(getApplication());
				UserInfo userInfo = dboperator.findSelector();
				if(userInfo!=null){
					userInfo.vaccineSite = org_name;
					databaseContentProvider.updateVaccineSite(userInfo.child_id, Integer.valueOf(org_id),org_name);
					Log.i("org_name", userInfo.vaccineSite);
					dboperator.updateUserSelector(userInfo);
					new HttpHomeLoadDataTask(getApplicationContext(),null, "",false,false,"").execute(new UpdateChildInfoRequest(userInfo,Integer.valueOf(org_id)));
				}
			}
			break;
		case R.id.select_org:
		case R.id.et_mechanism:
			// 连续点击控制
			if (!isFastDoubleClick()) {
				Intent intent = new Intent(getApplicationContext(), NewMechanismSelectActivity.class);
				startActivityForResult(intent, 3);	
			}
			break;
		case R.id.iv_photo_sample:
			// The sample image is decoded once and then reused; after callBack replaces this
			// field, the dialog shows the chosen photo instead.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_sample);
			}
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(bitmap);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setContentView(imageView);
			// The dialog closes on a tap on the image or outside it.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.iv_take_phote:
			controler.showDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks from posting to the handler;
		// removeCallbacksAndMessages then drops the ticks already queued.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		controler.destory();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	
	/**
	 * Set only by callBack; the next button requires it to be non-empty, and it is sent as the
	 * photo parameter.
	 */
	private String uploadImageUrl;
	@Override
	public void callBack(String url, Bitmap bmp) {
		uploadImageUrl = url;
		// The previous bitmap is recycled before it is replaced, so the old image is not held
		// after the new one is shown.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = bmp;
		if (photoSample != null) {
			photoSample.setImageBitmap(bitmap);
		}
	}
	/**
	 * Static, so one timestamp is shared by every instance of this activity in the process.
	 */
	private static long lastClickTime;
	/**
	 * 使用系统当前时间加以判断
	 *
	 * @return 是否快速双击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click within 3000 ms of the last accepted one is rejected and does not move the
		// timestamp; for example, with acceptance at 10000 ms, a click at 12000 is ignored and one
		// at 13500 is accepted. A zero or negative gap counts as a new click.
		if (0 < timeD && timeD < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	
}
