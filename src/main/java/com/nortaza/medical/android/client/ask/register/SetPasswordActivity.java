/*
 * The last registration step. It takes the phone number verified on the previous screen from the
 * "phoneNum" extra and has the user type a password twice. Once both entries match and have at
 * least six characters, getCode registers the account. getCode gathers the stored profile and
 * child ids from DBUserOperator and sends them with the encoded password as Regist4askpRequest.
 * When the reply carries a user token, it saves the account to a local database on a worker
 * thread, stores id, token and phone in UserSharePrefence, and opens LoginActivity; page views are
 * reported between onResume and onPause.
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
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SetPasswordActivity extends VaccineBaseActivity implements View.OnClickListener {

    private EditText password_edit;
    private EditText password_second;
    private Button next_btn;

    /**
     * Comes from the "phoneNum" extra set by PhoneVerificationActivity, unencoded; it is null if
     * the activity is started without that extra.
     */
    private String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_password_first);

        phoneNum = getIntent().getStringExtra("phoneNum");

        CommonTitleView titile = (CommonTitleView) findViewById(R.id.title);
        titile.setTitle("注册");

        ((RelativeLayout) findViewById(R.id.toptile_left_rel)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.toptile_left_rel)).setVisibility(View.VISIBLE);

        password_edit = (EditText) findViewById(R.id.password_edit);
        password_second = (EditText) findViewById(R.id.password_second);
        next_btn = (Button) findViewById(R.id.next_btn);

        password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter and Next behave the same way here: with an empty first field a toast asks
                // for the password, otherwise focus moves to the confirmation field. Every action
                // is consumed by returning true.
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                        if (TextUtils.isEmpty(password_edit.getText().toString())) {

                            Toast.makeText(SetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        } else {
                            password_second.requestFocus();
                            return true;
                        }

                    case EditorInfo.IME_ACTION_NEXT:
                        if (TextUtils.isEmpty(password_edit.getText().toString())) {

                            Toast.makeText(SetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        } else {
                            password_second.requestFocus();
                            return true;
                        }
                }

                return true;
            }
        });

        password_second.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The checks run in a fixed order and stop at the first failure: first field
                // empty, confirmation empty, mismatch, then length under 6. getCode runs only when
                // all of them pass; for example, "abc12" typed twice fails only on length.
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                        if (TextUtils.isEmpty(password_edit.getText().toString())) {

                            Toast.makeText(SetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        }

                        if (TextUtils.isEmpty(password_second.getText().toString())) {

                            Toast.makeText(SetPasswordActivity.this, "请确认密码", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        }

                        if (!password_edit.getText().toString()
                                .equals(password_second.getText().toString())) {
                            Toast.makeText(SetPasswordActivity.this, "两次输入的密码不一致，请确认",
                                    Toast.LENGTH_SHORT).show();

                            return true;
                        } else if (password_edit.getText().toString().length() < 6) {
                            Toast.makeText(SetPasswordActivity.this, "密码长度至少6位", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        } else {
                            getCode();
                        }
                        break;

                    case EditorInfo.IME_ACTION_NEXT:
                        if (TextUtils.isEmpty(password_edit.getText().toString())) {

                            Toast.makeText(SetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        }

                        if (TextUtils.isEmpty(password_second.getText().toString())) {

                            Toast.makeText(SetPasswordActivity.this, "请确认密码", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        }

                        if (!password_edit.getText().toString()
                                .equals(password_second.getText().toString())) {
                            Toast.makeText(SetPasswordActivity.this, "两次输入的密码不一致，请确认",
                                    Toast.LENGTH_SHORT).show();

                            return true;
                        } else if (password_edit.getText().toString().length() < 6) {
                            Toast.makeText(SetPasswordActivity.this, "密码长度至少6位", Toast.LENGTH_SHORT)
                                    .show();

                            return true;
                        } else {
                            getCode();
                        }
                        break;
                }
                return true;
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Registers only when both fields are non-empty, equal, and longer than 5
                // characters, which is the same rule the editor listeners apply.
                if (!(TextUtils.isEmpty(password_edit.getText().toString())
                        || TextUtils.isEmpty(password_second.getText().toString())
                        || !password_edit.getText().toString()
                                .equals(password_second.getText().toString()) || password_edit
                        .getText().toString().length() <= 5)) {

                    getCode();

                } else {
                    // Unlike the editor path, these checks are independent, so one tap can queue
                    // several toasts. For example, an empty first field with "abc" in the second
                    // shows the missing-password, mismatch and length messages.
                    if (TextUtils.isEmpty(password_edit.getText().toString())) {

                        Toast.makeText(SetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
                                .show();

                    }

                    if (TextUtils.isEmpty(password_second.getText().toString())) {

                        Toast.makeText(SetPasswordActivity.this, "请确认密码", Toast.LENGTH_SHORT)
                                .show();

                    }

                    if (!password_edit.getText().toString()
                            .equals(password_second.getText().toString())) {

                        Toast.makeText(SetPasswordActivity.this, "两次输入的密码不一致，请确认",
                                Toast.LENGTH_SHORT).show();

                    }

                    if (password_edit.getText().toString().length() < 6) {
                        Toast.makeText(SetPasswordActivity.this, "密码长度至少6位", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Builds the registration request from locally stored data and the typed password; the reply
     * decides whether the user moves on to LoginActivity.
     */
    private void getCode() {

         DBUserOperator userOperator = new DBUserOperator(this);
         final UserInfo userInfo = userOperator.findSelector();

         StringBuffer sb = new StringBuffer();
         // Joins the child_id of every stored user with commas and no trailing comma; for example,
         // ids 5, 8 and 12 give "5,8,12", and with no stored users the string is empty. The same
         // string is sent in the request and later saved as client_id.
         List<UserInfo> infos = userOperator.query();
         int size = infos.size();
         for (int i = 0; i < size; i++) {
         if (i == size - 1) {
         sb.append(infos.get(i).child_id);
         } else {
         sb.append(infos.get(i).child_id).append(",");
         }
         }

          // Fallbacks used when there is no selected profile or the matching field is empty or 0:
          // a default nickname, gender 1 and city code 1.
          String usernickname = "宝宝的父母";
          int gender = 1;
          int citycode = 1;

         if (userInfo != null && !TextUtils.isEmpty(userInfo.username)) {
         usernickname = userInfo.username;
         }

         if (userInfo != null && userInfo.gender != 0) {
         gender = userInfo.gender;
         }

         if (userInfo != null && userInfo.cityCode != 0) {
         citycode = userInfo.cityCode;
         }

         try {
         // The password sent is the confirmation field's text, which equals the first field by
         // now, passed through Des3.encode; empty strings are passed for two of the request's
         // fields.
         new HttpHomeLoadDataAskTask(SetPasswordActivity.this, new IUpdateData() {

         @Override
		public void updateUi(Object obj) {

         // The reply is parsed in two steps: first the outer JSON object, then its "data" member
         // as a TokenInfo.
         TokenInfo info = JSON
         .parseObject(JSON.parseObject(obj.toString()).getString("data"),
         TokenInfo.class);

         // Registration counts as done only when a non-empty user_token comes back; otherwise
         // nothing is shown and the user stays on this screen.
         if (!TextUtils.isEmpty(info.user_token)) {

            // The database write and the notice run on a separate thread, so the UI thread can
            // store preferences and open LoginActivity without waiting for them.
            new Thread(new Runnable() {

					@Override
					public void run() {

						DBAskUserOperator operator = new DBAskUserOperator(SetPasswordActivity.this);
						AskUserInfo askUserInfo = new AskUserInfo();

						// Profile fields are copied only when a selected profile exists, and a
						// non-empty name has the 家长 suffix appended; for example, a stored name X
						// is saved as X家长.
						if (userInfo != null) {
							askUserInfo.ask_province = userInfo.location;
							if (!TextUtils.isEmpty(userInfo.username)) {
								askUserInfo.ask_userName = userInfo.username
										+ "家长";
							}
							askUserInfo.ask_sex = userInfo.gender;
							askUserInfo.ask_cityCode = userInfo.cityCode;
						}

						askUserInfo.ask_phone = phoneNum;
						askUserInfo.ask_date = DateUtils.getCurrentDate();
						askUserInfo.client_id = sb.toString();

						if (info != null) {
							askUserInfo.ask_userId = info.user_id;
						}

						// The notice through MyPushMessageReceiver is posted only after the local
						// write returns.
						operator.updateAskUserInfo(askUserInfo);

						// 发送通知
						MyPushMessageReceiver
								.createBabyChangeNotice(SetPasswordActivity.this.getApplicationContext());
					}

				}).start();

                // Stores the server's user id and token with the phone number on the UI thread,
                // before LoginActivity starts.
                UserSharePrefence sharePrefence = new UserSharePrefence(SetPasswordActivity.this);

                 if (info != null) {
                 sharePrefence.setUser_id(String.valueOf(info.user_id));
                 sharePrefence.setUserToken(info.user_token);
                 }

                 sharePrefence.setUserPhone(phoneNum);

                 Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                 // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, the
                 // activities above it are closed and that instance gets the intent; the finish()
                 // below closes this screen in any case.
                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(intent);

                 Toast toast = Toast.makeText(SetPasswordActivity.this, "注册成功",
                 Toast.LENGTH_LONG);
                 toast.setGravity(Gravity.CENTER, 0, 0);
                 toast.show();

                finish();
              }

         }

         @Override
        public void handleErrorData(String errorinfo) {
         // Error "2" shows only the failure prefix; any other error text is appended to it.
         Toast toast = Toast.makeText(SetPasswordActivity.this, "注册失败" + (errorinfo.equals("2") ? "" : errorinfo),
         Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
         }
         }, "", false, true,
         "").execute(new
         Regist4askpRequest(usernickname, gender, phoneNum,
         "", String.valueOf(citycode), "",
         Des3.encode(password_second.getText().toString()), sb.toString()));
         } catch (Exception e) {
         e.printStackTrace();
         }
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left area is registered with this listener, and a tap on it closes
        // the screen.
        switch (view.getId()) {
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

        // Both analytics calls use the same page key here and in onPause, so each begin is matched
        // by an end.
        MobclickAgent.onPageStart("A0612");
        StatService.trackBeginPage(this, "A0612");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("A0612");
        StatService.trackEndPage(this, "A0612");
    }

}
