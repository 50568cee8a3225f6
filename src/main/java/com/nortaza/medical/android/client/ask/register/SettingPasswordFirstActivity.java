/*
 * Runs the second step of phone registration: it takes the password twice and checks that both
 * entries match and have at least six characters, then sends a registration request with the phone
 * number from the launching intent. The Enter or Next key on the confirmation field and the next
 * button both run these checks, and both call getCode. getCode reads the selected UserInfo and
 * every stored child id, then sends the request. On a token-bearing reply it saves the new user
 * record on a worker thread, stores the id, token and phone in preferences, and opens
 * LoginActivity.
 */
package com.nortaza.medical.android.client.ask.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.ask.register.http.HttpHomeLoadDataAskTask;
import com.nortaza.medical.android.client.ask.register.http.Regist4askpRequest;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.TokenInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBAskUserOperator;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.view.CommonTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingPasswordFirstActivity extends
		VaccineBaseActivity implements View.OnClickListener{

	/**
	 * The two password fields are compared with each other; only the text of password_second is
	 * encoded and sent in the request.
	 */
	private EditText password_edit,password_second;
	private Button next_btn;
	/**
	 * Set once from the launching intent and reused both in the request and in the saved user
	 * record; getStringExtra leaves it null when the extra is absent.
	 */
	private String phoneNum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password_first);
		phoneNum = getIntent().getStringExtra("phoneNum");
		CommonTitleView title = (CommonTitleView)findViewById(R.id.title);
		title.setTitle("注册");
		
		// The left part of the title bar works as a back control; its clicks reach this activity's
		// onClick, which finishes the screen.
		RelativeLayout toptile_left_rel = (RelativeLayout)findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);
		
		password_edit = (EditText)findViewById(R.id.password_edit);
		password_second = (EditText)findViewById(R.id.password_second);
		next_btn = (Button)findViewById(R.id.next_btn);
		
		// On the first field, IME_NULL (a plain Enter) and IME_ACTION_NEXT both move focus to the
		// confirmation field, but only when the first field holds text. Returning true consumes
		// every editor action, so the keyboard's own focus handling never runs.
		password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {  
                case EditorInfo.IME_NULL: 
                	if(TextUtils.isEmpty(password_edit.getText().toString())){
    					Toast.makeText(SettingPasswordFirstActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
    				}else{
    					password_second.requestFocus();
    				}
                    break;  
                case EditorInfo.IME_ACTION_NEXT: 
                	if(TextUtils.isEmpty(password_edit.getText().toString())){
    					Toast.makeText(SettingPasswordFirstActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
    				}else{
    					password_second.requestFocus();
    				}
                    break;  
                }  
                return true;  
			}
		});
		
		// The confirmation field repeats the button's checks: getCode runs only when both texts
		// are equal and the first has more than five characters. For example, "abc12" (5) shows
		// the length toast and "abc123" (6) goes on to the request.
		password_second.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				 switch (i) {  
                 case EditorInfo.IME_NULL: 
                	 if(TextUtils.isEmpty(password_edit.getText().toString())){
     					Toast.makeText(SettingPasswordFirstActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
     				}
     				if(TextUtils.isEmpty(password_second.getText().toString())){
     					Toast.makeText(SettingPasswordFirstActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
     				}
     				if(!password_edit.getText().toString().equals(password_second.getText().toString())){
     					Toast.makeText(SettingPasswordFirstActivity.this, "两次输入的密码不一致，请确认", Toast.LENGTH_SHORT).show();
     				}else if(password_edit.length()>5){
     					getCode();
     				}else{
     					Toast.makeText(SettingPasswordFirstActivity.this, "密码长度至少6位", Toast.LENGTH_SHORT).show();
     				}
                     break;  
                 case EditorInfo.IME_ACTION_NEXT: 
                	 if(TextUtils.isEmpty(password_edit.getText().toString())){
     					Toast.makeText(SettingPasswordFirstActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
     				}
     				if(TextUtils.isEmpty(password_second.getText().toString())){
     					Toast.makeText(SettingPasswordFirstActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
     				}
     				if(!password_edit.getText().toString().equals(password_second.getText().toString())){
     					Toast.makeText(SettingPasswordFirstActivity.this, "两次输入的密码不一致，请确认", Toast.LENGTH_SHORT).show();
     				}else if(password_edit.length()>5){
     					getCode();
     				}else{
     					Toast.makeText(SettingPasswordFirstActivity.this, "密码长度至少6位", Toast.LENGTH_SHORT).show();
     				}
                     break;  
                 }  
                 return true;  
			}
		});
		
		// All four conditions must hold before getCode runs. Otherwise each failing condition
		// shows its own toast. With both fields empty, the texts are equal, so the empty-password,
		// empty-confirmation and length toasts all show, but the mismatch toast does not.
		next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(password_edit.getText().toString())&&!TextUtils.isEmpty(password_second.getText().toString())
						&&password_edit.getText().toString().equals(password_second.getText().toString())
						&&password_edit.length()>5){
					getCode();
				}else{
					if(TextUtils.isEmpty(password_edit.getText().toString())){
						Toast.makeText(SettingPasswordFirstActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
					if(TextUtils.isEmpty(password_second.getText().toString())){
						Toast.makeText(SettingPasswordFirstActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
					}
					if(!password_edit.getText().toString().equals(password_second.getText().toString())){
						Toast.makeText(SettingPasswordFirstActivity.this, "两次输入的密码不一致，请确认", Toast.LENGTH_SHORT).show();
					}
					if(password_edit.getText().toString().length()<6){
						Toast.makeText(SettingPasswordFirstActivity.this, "密码长度至少6位", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Collects the selected user and every stored child id, then builds the registration request
	 * and its callbacks; nothing is written locally until the server replies with a token.
	 */
	private void getCode(){
		DBUserOperator operator = new DBUserOperator(this);
		final UserInfo userInfo = operator.findSelector();
		// Child ids are joined with commas and no trailing separator. Ids "a", "b", "c" give
		// "a,b,c", and an empty user list gives "".
		final StringBuffer sb = new StringBuffer();
		List<UserInfo> list = operator.query();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				sb.append(list.get(i).child_id);
			} else {
				sb.append(list.get(i).child_id).append(",");
			}
		}
		
		try {
			// The nickname is a fixed default phrase when the selected user has no username;
			// otherwise it is the username plus a fixed suffix, e.g. "Tom" becomes "Tom家长".
			final String nickname = TextUtils.isEmpty(userInfo.username) ? "宝宝的父母" : userInfo.username + "家长";
			HttpHomeLoadDataAskTask httpTask = new HttpHomeLoadDataAskTask(
				SettingPasswordFirstActivity.this, new IUpdateData() {

					@Override
					public void updateUi(Object obj) {
						// The reply's "data" member is parsed as TokenInfo. The success path runs
						// only when user_token is non-empty; an empty token leaves the screen open
						// with no message.
						JSONObject object = JSON.parseObject(obj.toString());
						String temp = object.getString("data");
						final TokenInfo info = JSON.parseObject(temp, TokenInfo.class);
						if(!TextUtils.isEmpty(info.user_token)){
							// The local database write runs on its own thread, so it can finish
							// after the preferences are committed and this activity has finished.
							// It relies only on the captured final values nickname, sb, userInfo
							// and info.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									DBAskUserOperator operator = new DBAskUserOperator(SettingPasswordFirstActivity.this);
									AskUserInfo askUserInfo = new AskUserInfo();
									askUserInfo.ask_userName = nickname;
									askUserInfo.ask_phone = phoneNum;
									askUserInfo.ask_province = userInfo.location;
									askUserInfo.ask_cityCode = userInfo.cityCode;
									askUserInfo.ask_date = DateUtils.getCurrentDate();
									askUserInfo.ask_sex = userInfo.gender;
									askUserInfo.client_id = sb.toString();
									askUserInfo.ask_userId = info.user_id;
									operator.updateAskUserInfo(askUserInfo);
									// The notice is raised only after the ask-user record has been
									// updated, on the same worker thread.
									MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
								}
							}).start();
							
							// The user id is stored as its decimal string, next to the token and
							// phone; commit persists them before LoginActivity is started.
							UserSharePrefence share = new UserSharePrefence(SettingPasswordFirstActivity.this);
							share.setUser_id(String.valueOf(info.user_id));
							share.setUserToken(info.user_token);
							share.setUserPhone(phoneNum);
							share.commit();
							
							Intent createBabyIntent = new Intent(SettingPasswordFirstActivity.this,LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
							// LoginActivity in the task, and finish() then removes this screen as
							// well.
							createBabyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(createBabyIntent);
							Toast toast = Toast.makeText(SettingPasswordFirstActivity.this, "注册成功", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							finish();
						}
					}

					@Override
					public void handleErrorData(String obj) {
						// A failure code of "2" shows the bare failure text; any other value is
						// appended to it, so "x" shows as "注册失败x".
						Toast toast = Toast.makeText(SettingPasswordFirstActivity.this, "注册失败" + (obj.equals("2") ? "" : obj), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}, "", false, true, "");
		
			// Gender and city code come from the selected user, and the city code is sent as a
			// string. The password is Des3-encoded before it leaves the device, and the
			// comma-joined child id list goes last; the remaining slots get empty strings.
			httpTask.execute(new Regist4askpRequest(nickname,userInfo.gender,phoneNum,"",String.valueOf(userInfo.cityCode),"",Des3.encode(password_second.getText().toString()),sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is opened here and closed in onPause under the same label, so the two
		// calls stay paired across each pause and resume.
		MobclickAgent.onPageStart("A0612");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0612");
	}
	
	
}
