/*
 * Lets a user prove they own a phone number during registration. The number is prefilled from
 * DeviceInfo and must pass isPhoneNum before a code request (IdentifycodeRequest) is sent. A typed
 * code is then checked with IdentityRequest before SetPasswordActivity opens with the number. Both
 * requests run through HttpHomeLoadDataAskTask, whose updateUi or handleErrorData callback turns
 * the reply into a toast or the next screen. After a code is sent, CountTimer ticks once a second
 * for 60 seconds and posts to handler, which shows the remaining seconds on the code button and at
 * the end clears isRequestingVerifyCode so a new code can be requested; onDestroy stops both.
 */
package com.nortaza.medical.android.client.ask.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.ask.register.http.HttpHomeLoadDataAskTask;
import com.nortaza.medical.android.client.ask.register.http.IdentifycodeRequest;
import com.nortaza.medical.android.client.ask.register.http.IdentityRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.util.DeviceInfo;
import com.nortaza.medical.android.view.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the title bar's back controls; the code button, the next
 * button and the code field each get their own anonymous listener in onCreate.
 */
public class PhoneVerificationActivity extends VaccineBaseActivity implements View.OnClickListener {

    private EditText phone_edit;
    private EditText verifiction_edit;
    private Button get_code_btn;
    private Button next_btn;

    /**
     * Counts down the wait between code requests; it is created once in onCreate and started only
     * from a successful code reply.
     */
    private CountTimer timer;

    private String code;

    /** 时间提示，时间改变 */
    private final int TIME_CHANGE = 1;
    /** 时间提示2，时间到 */
    private final int TIME_CHANGE_AGAIN = 2;

    /**
     * Set to true only after the server returns a non-empty reply to a code request, and set back
     * to false when the countdown finishes; while true, taps on the code button send nothing and
     * show no message.
     */
    private boolean isRequestingVerifyCode = false;// 请求验证码是否成功

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verification);

        CommonTitleView titile = (CommonTitleView) findViewById(R.id.title);
        titile.setTitle("注册");

        findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.toptile_left_rel).setOnClickListener(this);
        ((TextView) findViewById(R.id.toptitle_btn_left)).setText("返回");
        findViewById(R.id.toptitle_btn_left).setOnClickListener(this);

        phone_edit = (EditText) findViewById(R.id.phone_edit);
        // Only a starting value: the user can still edit the number, and every check reads the
        // field again when it runs.
        phone_edit.setText(DeviceInfo.getPhoneNum(getApplicationContext()));

        verifiction_edit = (EditText) findViewById(R.id.verifiction_edit);

        get_code_btn = (Button) findViewById(R.id.get_code_btn);
        get_code_btn.setText("获取验证码");
        get_code_btn.setClickable(true);

        // 60000 ms in total with a 1000 ms interval gives one onTick per second, so the button
        // counts down from about 60 before onFinish fires.
        timer = new CountTimer(60000, 1000);

        next_btn = (Button) findViewById(R.id.next_btn);

        get_code_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps that come less than 500 ms after the last accepted tap are dropped, so a
                // quick double tap cannot send two requests.
                if (!isFastDoubleClick()) {

                    if (isPhoneNum(phone_edit.getText().toString())) {
                        if (!isRequestingVerifyCode) {
                            try {
                                // The phone number goes through Des3.encode before it is put into
                                // IdentifycodeRequest; checkVerification encodes the number in the
                                // same way for IdentityRequest.
                                new HttpHomeLoadDataAskTask(PhoneVerificationActivity.this,
                                        new IUpdateData() {

                                            @Override
                                            public void updateUi(Object obj) {
                                                // A non-empty reply counts as success: the sent-code
                                                // toast shows, the countdown starts, and further
                                                // requests are blocked until it ends. An empty reply
                                                // only shows a toast asking the user to get a new
                                                // code.
                                                if (!TextUtils.isEmpty(obj.toString())) {
                                                    Toast toast = Toast.makeText(
                                                            PhoneVerificationActivity.this,
                                                            "验证码已下发,请注意查收", Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    timer.start();
                                                    isRequestingVerifyCode = true;
                                                } else {
                                                    Toast toast = Toast.makeText(
                                                            PhoneVerificationActivity.this,
                                                            "验证错误,请重新获取验证码", Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            }

                                            @Override
                                            public void handleErrorData(String errorinfo) {
                                                // Error "2" is shown as the message that codes are
                                                // not resent within 10 minutes, and "3" as the
                                                // number already being registered; any other error
                                                // text is shown as it is.
                                                if (errorinfo.equals("2")) {
                                                    Toast toast = Toast.makeText(
                                                            PhoneVerificationActivity.this,
                                                            "验证码10分钟之内不重复下发,请谅解", Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                } else if (errorinfo.equals("3")) {
                                                    Toast toast = Toast.makeText(
                                                            PhoneVerificationActivity.this,
                                                            "手机号已经注册", Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                } else {
                                                    Toast toast = Toast.makeText(
                                                            PhoneVerificationActivity.this,
                                                            errorinfo, Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            }
                                        }, "", false,
                                        false, "").execute(new IdentifycodeRequest(
                                        Des3.encode(phone_edit.getText().toString())));
                            } catch (Exception e) {
                                // If building or starting the request fails, the error is only
                                // printed; the user sees nothing, and the button stays usable
                                // because isRequestingVerifyCode is still false.
                                e.printStackTrace();
                            }
                        }

                    } else {
                        Toast.makeText(PhoneVerificationActivity.this, "请输入正确的电话号码",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        verifiction_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter (IME_NULL) and the Next action both submit the code; returning true for
                // every action, including ones not listed, marks the action as consumed.
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                        checkVerification();
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        checkVerification();
                        break;
                }
                return true;
            }

        });

        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkVerification();
            }

        });
    }

    /**
     * Asks the server whether the typed code matches the number; a true "data" field opens
     * SetPasswordActivity with the raw, unencoded number in the "phoneNum" extra.
     */
    private void checkVerification() {

        if (!TextUtils.isEmpty(verifiction_edit.getText().toString())
                && isPhoneNum(phone_edit.getText().toString())) {
            // check code
            try {
                // The encoded number is sent together with the code exactly as typed; only the
                // number goes through Des3.encode.
                new HttpHomeLoadDataAskTask(PhoneVerificationActivity.this, new IUpdateData() {

                    @Override
                    public void updateUi(Object obj) {
                        // An empty reply is ignored without any message. Otherwise the reply must
                        // be a JSON object with a boolean "data" field: for example {"data":true}
                        // moves on, {"data":false} shows the wrong-code toast, and anything else
                        // ends in the JSONException catch with no toast.
                        if (!TextUtils.isEmpty(obj.toString())) {

                            try {
                                JSONObject jo = new JSONObject(obj.toString());
                                if (jo.getBoolean("data")) {
                                    startActivity(new Intent(PhoneVerificationActivity.this,
                                            SetPasswordActivity.class).putExtra("phoneNum",
                                            phone_edit.getText().toString()));
                                } else {
                                    Toast toast = Toast.makeText(PhoneVerificationActivity.this,
                                            "验证码有误,请确认", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void handleErrorData(String errorinfo) {
                        Log.e("=======>info", errorinfo + "");
                        Toast toast = Toast.makeText(PhoneVerificationActivity.this,
                                errorinfo + "", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }, "", false, true, "").execute(new IdentityRequest(Des3.encode(phone_edit
                        .getText().toString()), verifiction_edit.getText().toString()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The phone check runs first, so when both the number and the code are bad only the
            // number message appears; once the number is fixed, the missing-code message shows.
            if (!isPhoneNum(phone_edit.getText().toString())) {
                Toast toast = Toast.makeText(PhoneVerificationActivity.this, "请输入正确的电话号码",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (TextUtils.isEmpty(verifiction_edit.getText().toString())) {
                Toast toast = Toast.makeText(PhoneVerificationActivity.this, "请输入验证码",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The left area of the title bar and the button inside it both close the screen, so a tap
        // on either one works.
        switch (v.getId()) {
            case R.id.toptile_left_rel:
            case R.id.toptitle_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and removes any queued TIME_CHANGE or TIME_CHANGE_AGAIN messages,
        // so no late tick changes the button of a destroyed activity.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 判断手机号
     * 
     * isPhoneNums(String)底层验证
     */
    public boolean isPhoneNum(String phoneNum) {
        // Requires all of these: not empty, exactly 11 characters, a leading '1', only ASCII
        // digits, and a prefix accepted by isPhoneNums. For example 13812345678 passes,
        // 16612345678 fails only on the pattern, and 1381234567 fails on length.
        return !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11 && phoneNum.startsWith("1")
                && validateSeriesCode(phoneNum) && isPhoneNums(phoneNum);
    }

    public boolean isPhoneNums(String phoneNum) {
        // Anchored pattern: the whole string must be one of the five two-digit prefixes followed
        // by exactly nine digits, 11 characters in all.
        String pattern = "^(13|14|15|17|18)\\d{9}$";
        return phoneNum.matches(pattern);
    }

    /**
     * Returns false at the first character outside '0'..'9'. An empty string returns true because
     * the loop never runs, so callers must check for emptiness first, as isPhoneNum does.
     */
    public boolean validateSeriesCode(String code) {
        boolean flag = true;
        for (int i = 0; i < code.length(); i++) {
            char char_code = code.charAt(i);
            if (char_code < '0' || char_code > '9') {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private long lastClickTime;

    /**
     * Returns true when the last accepted tap was less than 500 ms ago, and then leaves
     * lastClickTime unchanged. For example, taps at 1000, 1300 and 1600 ms are accepted, rejected
     * and accepted. A gap of 0 or less counts as a new tap.
     */
    private boolean isFastDoubleClick() {
        boolean result = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            result = true;
        } else {
            lastClickTime = time;
            result = false;
        }
        return result;
    }

    /**
     * Whole seconds left, written by CountTimer.onTick and read by handler for TIME_CHANGE; both
     * run on the main thread because the timer and the handler are created there.
     */
    private long time;
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // TIME_CHANGE disables the button, dims its background to alpha 100 and shows the
            // seconds left. TIME_CHANGE_AGAIN restores full alpha, relabels the button and allows
            // a new request.
            switch (msg.what) {
                case TIME_CHANGE:
                    get_code_btn.setClickable(false);
                    get_code_btn.getBackground().setAlpha(100);
                    get_code_btn.clearComposingText();
                    get_code_btn.setText(time + "秒");
                    break;
                case TIME_CHANGE_AGAIN:
                    isRequestingVerifyCode = false;
                    get_code_btn.getBackground().setAlpha(255);
                    get_code_btn.setText("重新验证");
                    get_code_btn.setClickable(true);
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
            // Integer division truncates; for example, 42850 ms left is shown as 42.
            time = (millisUntilFinished / 1000);
            handler.sendEmptyMessage(TIME_CHANGE);
        }

        @Override
        public void onFinish() {
            // Only signals the handler; clearing isRequestingVerifyCode and enabling the button
            // again happen in handleMessage.
            handler.sendEmptyMessage(TIME_CHANGE_AGAIN);
        }

    }
}
