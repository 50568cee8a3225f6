/*
 * Second step of the password reset. It takes the verification code passed in the "code" extra,
 * has the user type a new password twice, and sends both as an UpdatepwdRequest. Input can be
 * submitted from next_btn or from the keyboard action on the second field. Both paths run the same
 * checks (code present, both fields filled, equal, at least 6 characters) and otherwise show a
 * toast for the first failed check. A non-empty response shows success, returns to LoginActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.nortaza.medical.android.client.ask.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.ask.register.http.HttpHomeLoadDataAskTask;
import com.nortaza.medical.android.client.ask.register.http.UpdatepwdRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.view.CommonTitleView;

public class FindPasswordConfirmActivity extends VaccineBaseActivity implements
		View.OnClickListener {
	private EditText password_edit;
	private EditText password_second;
	private Button next_btn;
	/**
	 * Read once in onCreate from the launching intent; getCode sends it encoded with the new
	 * password.
	 */
	private String code;
	/**
	 * Log tag for the length logged when next_btn is pressed.
	 */
	private static final String TAG = "findpassword";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_confirm);
		CommonTitleView title = (CommonTitleView) this.findViewById(R.id.title);
		title.setTitle("注册");
		((RelativeLayout) findViewById(R.id.toptile_left_rel))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.toptile_left_rel))
				.setVisibility(View.VISIBLE);
		code = getIntent().getStringExtra("code");
		password_edit = (EditText) findViewById(R.id.password_edit);
		password_second = (EditText) findViewById(R.id.password_second);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		password_second
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent event) {
						// Only the unspecified and next actions run the checks; every path returns
						// true, so the action always counts as handled.
						switch (actionId) {
						case EditorInfo.IME_ACTION_UNSPECIFIED:
						case EditorInfo.IME_ACTION_NEXT:
							// Same condition as onClick; length() > 5 means at least 6 characters,
							// so "abc123" typed twice passes.
							if (!TextUtils.isEmpty(code)
									&& !TextUtils.isEmpty(password_edit
											.getText().toString())
									&& !TextUtils.isEmpty(password_second
											.getText().toString())
									&& password_edit
											.getText()
											.toString()
											.equals(password_second.getText()
													.toString())
									&& password_edit.length() > 5) {
								getCode();
							} else {
								// Failures are reported in order (first field empty, second empty,
								// mismatch, too short) and only the first one is shown.
								if (TextUtils.isEmpty(password_edit.getText()
										.toString())) {
									Toast toast = Toast.makeText(
											FindPasswordConfirmActivity.this,
											"请输入密码", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return true;
								} else if (TextUtils.isEmpty(password_second
										.getText().toString())) {
									Toast toast = Toast.makeText(
											FindPasswordConfirmActivity.this,
											"请确认密码", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return true;
								} else if (!password_edit
										.getText()
										.toString()
										.equals(password_second.getText()
												.toString())) {
									Toast toast = Toast.makeText(
											FindPasswordConfirmActivity.this,
											"两次输入的密码不一致，请确认",
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return true;
								} else if (password_edit.length() < 6) {
									Toast toast = Toast.makeText(
											FindPasswordConfirmActivity.this,
											"密码长度至少6位", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return true;
								}
							}
							return true;
						}
						return true;
					}
				});
	}

	/**
	 * Sends the code and new password; success leads back to the login screen.
	 */
	private void getCode() {
		try {
			HttpHomeLoadDataAskTask task = new HttpHomeLoadDataAskTask(
					FindPasswordConfirmActivity.this, new IUpdateData() {
						@Override
						public void updateUi(Object data) {
							// Any non-empty response text counts as a successful change.
							if (!TextUtils.isEmpty(data.toString())) {
								Toast toast = Toast.makeText(
										FindPasswordConfirmActivity.this,
										"修改成功", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

								Intent intent = new Intent();
								intent.setClass(
										FindPasswordConfirmActivity.this,
										LoginActivity.class);
								// CLEAR_TOP clears the activities above an existing LoginActivity
								// in the task, and finish closes this screen as well.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								Toast toast = Toast.makeText(
										FindPasswordConfirmActivity.this,
										"修改失败", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}

						@Override
						public void handleErrorData(String errform) {
							// The server's error text is appended to the failure message.
							Toast toast = Toast.makeText(FindPasswordConfirmActivity.this,
									"修改失败"+errform, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}, "", false, false, "");
			// Both the code and the second field's text go through Des3.encode; after the checks
			// the second field equals the first.
			task.execute(new UpdatepwdRequest(Des3.encode(code), Des3
					.encode(password_second.getText().toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			// Logs the first field's length to help trace the length check.
			Log.i(TAG, password_edit.length() + "");
			if (!TextUtils.isEmpty(code)
					&& !TextUtils.isEmpty(password_edit.getText().toString())
					&& !TextUtils.isEmpty(password_second.getText().toString())
					&& password_edit.getText().toString()
							.equals(password_second.getText().toString())
					&& password_edit.length() > 5) {
				getCode();
			} else {
				if (TextUtils.isEmpty(password_edit.getText().toString())) {
					Toast toast = Toast.makeText(this, "请输入密码",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (TextUtils.isEmpty(password_second.getText()
						.toString())) {
					Toast toast = Toast
							.makeText(this, "请确认密码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (!password_edit.getText().toString()
						.equals(password_second.getText().toString())) {
					Toast toast = Toast.makeText(this, "两次输入的密码不一致，请确认",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (password_edit.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(this, "密码长度至少6位",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

			break;
		// The back control closes the screen without sending anything.
		case R.id.toptile_left_rel:
			finish();
			break;

		default:
			break;
		}

	}
}
