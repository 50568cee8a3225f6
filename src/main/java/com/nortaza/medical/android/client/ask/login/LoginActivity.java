/*
 * Signs a member in either with phone number and password or through QQ Zone, WeChat or Sina Weibo
 * authorization via ShareSDK. Phone login Des3-encodes both fields and sends them in a
 * LoginforaskRequest. Third-party login asks the platform for the user, passes its callbacks
 * through a Handler, and sends the platform user id plus a source code to the server's login4other
 * function. Both paths end in parseLoginResult, which stores the returned profile locally, saves
 * the token, registers the chat account in the background and opens the next screen. A third-party
 * user the server reports as unregistered goes to a phone-binding screen instead, and its result
 * decides whether this screen closes or the platform authorization is cleared.
 */
package com.nortaza.medical.android.client.ask.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.BindPhoneToThirdPlatformActivity;
import com.nortaza.medical.android.activity.DownloadBabyActivity;
import com.nortaza.medical.android.activity.FirstAddBabyActivity;
import com.nortaza.medical.android.client.ask.login.http.LoginforaskRequest;
import com.nortaza.medical.android.client.ask.register.FindPasswordActivity;
import com.nortaza.medical.android.client.ask.register.PhoneVerificationActivity;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.TokenInfoLogin;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBAskUserOperator;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.RequestUtil;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener {

    private EditText password_user_edit;
    private UserSharePrefence sharedPreferences;
    private EditText phone_user_edit;
    /**
     * Created together with the activity, so its messages are handled on the main thread; that
     * lets the platform callbacks below show toasts and start requests.
     */
    private ThirdPlatformLoginHandler mHandler = new ThirdPlatformLoginHandler();

    /**
     * Source codes sent to the server as "registesource"; convertPlatformString maps each platform
     * name onto one of them.
     */
    public static final String REGISTSOURCE_QZONE = "1";
    public static final String REGISTSOURCE_LOCAL = "0";
    public static final String REGISTSOURCE_WEIBO = "2";
    public static final String REGISTSOURCE_WEIXIN = "3";
    /**
     * Request code used when opening the phone-binding screen for an unregistered third-party
     * user.
     */
    public static final int REQUEST_CODE_REGIST = 1;

    /**
     * 保存第三方平台用户信息
     */
    public static class ThirdPlatformAccountInfo implements Serializable{
        private String userId;
        private String nickName;
        private String registSource;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRegistSource() {
            return registSource;
        }

        public void setRegistSource(String registSource) {
            this.registSource = registSource;
        }
    }

    /**
     * 第三方平台消息处理
     */
    public class ThirdPlatformLoginHandler extends Handler {
        /**
         * Set by onComplete, onError and onCancel just before each message is sent and read back
         * in handleMessage; onActivityResult also uses it to clear the authorization.
         */
        public Platform mPlatform;

        public static final int MESSAGE_ON_COMPLETE = 1;
        public static final int MESSAGE_ON_ERROR = 2;
        public static final int MESSAGE_ON_CANCEL = 3;
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // msg.obj is the HashMap of user data that onComplete received from the platform.
            case MESSAGE_ON_COMPLETE:
                Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                //对授权结果解析
                String registsource = convertPlatformString(mPlatform);
                String userId = getUserIdFromAuthResult((Map<String, Object>)msg.obj, registsource);
                String nickName = getNickNameFromAuthResult((Map<String, Object>)msg.obj, registsource);
                ThirdPlatformAccountInfo accountInfo = new ThirdPlatformAccountInfo();
                accountInfo.setNickName(nickName);
                accountInfo.setUserId(userId);
                accountInfo.setRegistSource(registsource);
                //使用第三方平台用户信息,登陆自己的服务器后台
                sendThirdPlatformLoginResquest(accountInfo);
                break;
            case MESSAGE_ON_ERROR:
                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_ON_CANCEL:
                Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page "A0700" is opened here and closed in onPause, so each resume and pause is reported
        // in pairs to both analytics services.
        MobclickAgent.onPageStart("A0700");
        StatService.trackBeginPage(this,"A0700");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0700");
        StatService.trackEndPage(this,"A0700");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("adjump", "login activity onCreateView:");

        setContentView(R.layout.login);
        sharedPreferences = new UserSharePrefence(this);
        initView();
        initListener();
        // Initialised once the views are ready, before any third-party login button can call
        // ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
    }
    
    /**
     * Back never returns to the previous screen: it always opens FirstAddBabyActivity and closes
     * this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),FirstAddBabyActivity.class));
        finish();
    }

    private void initView() {
        CommonTitleView mTitle = (CommonTitleView)findViewById(R.id.title);
        mTitle.setTitle("会员登录");
        // The back area starts hidden and is shown below only when a selected baby already exists
        // locally; the "experience" link is hidden in that case.
        findViewById(R.id.toptile_left_rel).setVisibility(View.GONE);
        findViewById(R.id.toptile_left_rel).setOnClickListener(this);
        findViewById(R.id.toptitle_btn_left).setOnClickListener(this);
        findViewById(R.id.ll_login_by_qzone).setOnClickListener(this);
        findViewById(R.id.ll_login_by_weixin).setOnClickListener(this);
        findViewById(R.id.ll_login_by_sina_weibo).setOnClickListener(this);
        findViewById(R.id.tv_experience).setOnClickListener(this);
        phone_user_edit = (EditText) findViewById(R.id.phone_user_edit);
        password_user_edit = (EditText) findViewById(R.id.password_user_edit);
        Button btn = (Button) findViewById(R.id.confirm);
        btn.setOnClickListener(this);
        DBUserOperator dboperator = new DBUserOperator(this);
        UserInfo babyInfo = dboperator.findSelector();
        if (babyInfo != null) {//已经有一个宝宝，则不显示“登录后再体验”
            findViewById(R.id.tv_experience).setVisibility(View.GONE);
            findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
        }
    }
    private void initListener() {
        findViewById(R.id.findback_password).setOnClickListener(this);
        findViewById(R.id.new_register).setOnClickListener(this);
    }

    public void onClick(View v) {
        String phone;
        String pwd;
        switch (v.getId()) {
            case R.id.toptile_left_rel:
            case R.id.toptitle_btn_left:
                finish();
            break;
            case R.id.new_register:
                MobclickAgent.onEvent(getApplicationContext(), "A0701");
                StatService.trackCustomEvent(this,"A0701");
                startActivity(new Intent(this, PhoneVerificationActivity.class));
                break;
            case R.id.findback_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.confirm:
                // Checks run in order: the special pair, then a valid phone with a non-empty
                // password, then a toast for the first problem found (empty phone, empty password,
                // otherwise a bad phone format).
                phone = phone_user_edit.getText().toString();
                pwd = password_user_edit.getText().toString();
                // This exact phone and password pair opens a dialog with the build channel and
                // version name instead of logging in.
                if (phone.equals("12345") && pwd.equals("admin")) {
                    new AlertDialog.Builder(this)
                    .setTitle("当前版本信息")
                    .setMessage("版本渠道" + BaseConfig.channel + "\n" + "版本号" + BaseConfig.versionName)
                    .setPositiveButton("确定", null).show();
                } else if ((isPhoneNum(phone)) && (!(TextUtils.isEmpty(pwd)))) {
                    login(phone, pwd);
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        Toast toast = Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (TextUtils.isEmpty(pwd)) {
                        Toast toast = Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
            case R.id.tv_experience:
                startActivity(new Intent(this, FirstAddBabyActivity.class));
                break;
            case R.id.ll_login_by_weixin:
                doThirdPlatformLogin(Wechat.NAME, REGISTSOURCE_WEIXIN);
                break;
            case R.id.ll_login_by_qzone:
                doThirdPlatformLogin(QZone.NAME, REGISTSOURCE_QZONE);
                break;
            case R.id.ll_login_by_sina_weibo:
                doThirdPlatformLogin(SinaWeibo.NAME, REGISTSOURCE_WEIBO);
                break;
        default:
            break;
        }
    }

    private void toastLoginError(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * Shared end point of both login paths; a null response or an empty usertoken inside "data"
     * counts as bad credentials.
     */
    private void parseLoginResult(Object response) {
        if (response == null) {
            toastLoginError("用户不存在或密码错误，请检查后再输入");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(response.toString());
        // The token object is parsed from the "data" string nested inside the top-level response
        // JSON.
        TokenInfoLogin mTokeninfo = JSON.parseObject(jsonObject.getString("data"), TokenInfoLogin.class);
        if (TextUtils.isEmpty(mTokeninfo.usertoken)) {
            toastLoginError("用户不存在或密码错误，请检查后再输入");
        } else {
            DBAskUserOperator mOperator = new DBAskUserOperator(this);
            AskUserInfo mUserInfo = new AskUserInfo();
            mUserInfo.ask_userName = mTokeninfo.nick_name;
            mUserInfo.ask_cityCode = mTokeninfo.province_id.provinceId;
            mUserInfo.ask_province = mTokeninfo.province_id.provinceName;
            // The photo is stored as a full address by prefixing Constans.path to the returned
            // relative path.
            mUserInfo.ask_photo = Constans.path + mTokeninfo.photo;
            if (!TextUtils.isEmpty(mTokeninfo.gender)) {
                // An empty gender defaults to 1; a non-numeric gender makes parseInt throw.
                mUserInfo.ask_sex = Integer.parseInt(mTokeninfo.gender);
            } else {
                mUserInfo.ask_sex = 1;
            }
            mUserInfo.ask_date = mTokeninfo.entryDateTime;
            mUserInfo.ask_phone = mTokeninfo.phone;
            mUserInfo.client_id = mTokeninfo.client_id;
            mUserInfo.ask_userId = mTokeninfo.user_id;
            mOperator.updateAskUserInfo(mUserInfo);
            // The preferences must be written before registHx, which reads the user id back from
            // them to build the chat account.
            sharedPreferences.setUser_id(String.valueOf(mTokeninfo.user_id));
            sharedPreferences.setUserToken(mTokeninfo.usertoken);
            sharedPreferences.setUserPhone(mTokeninfo.phone);
            Toast toast = Toast.makeText(this, "登陆成功", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Runs in the background without waiting, so startNextActivity follows at once
            // whatever the chat registration's result.
            registHx();
            startNextActivity();
        }
    }
    
    
    /**
     * 注册环信用户
     */
    private void registHx() {
        // createAccountOnServer does a network call, so it runs on its own thread off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserSharePrefence sharePrefence = new UserSharePrefence(LoginActivity.this);
                    String name = sharePrefence.getUser_id();
                    // The chat password is the Des3 encoding of the user id, so it can be rebuilt
                    // from the stored id alone.
                    String pass = Des3.encode(name);
                    Log.d("EaseMob", "name:" + name);
                    EMChatManager.getInstance().createAccountOnServer(name, pass);
                } catch (EaseMobException e) {
                    // Each error code only chooses a log message; no error reaches the user or
                    // stops the login.
                    int errorCode=e.getErrorCode();
                    if(errorCode==-1001){
                        Log.i("EaseMobException", "网络错误");
                    }else if(errorCode==-1015){
                        Log.i("EaseMobException", "该用户已经存在,为保险每次启动都注册一次");
                    }else if(errorCode==-1021){
                        Log.i("EaseMobException", "没有注册权限");
                    }else if(errorCode==-1025){   
                        Log.i("EaseMobException", "非法的用户名");
                    }else{
                        Log.i("EaseMobException", "注册失败");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * No selected baby in the local user table leads to DownloadBabyActivity, otherwise
     * MainActivity; this screen then closes either way.
     */
    private void startNextActivity() {
        DBUserOperator dboperator = new DBUserOperator(this);
        UserInfo babyInfo = dboperator.findSelector();
        if (babyInfo == null) {
            Log.v("back", "DownloadBabyActivity");
            startActivity(new Intent(getApplicationContext(), DownloadBabyActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }

    /**
     * Any flag other than 2 is treated as a normal login, and the same response goes through
     * parseLoginResult to read its token.
     */
    private void parseThirdPlatformLoginResult(Object response, ThirdPlatformAccountInfo accountInfo) {
        if (response == null) {
            toastLoginError("用户不存在或密码错误,请检查后再输入");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(response.toString());
        if (jsonObject.getInteger("flag") == 2) {
            //未注册的需要跳转到注册页面
            toRegist(accountInfo);
            return;
        } 
        
        parseLoginResult(response);
    }
    
    private void toRegist(ThirdPlatformAccountInfo accountInfo) {
        Intent intent = new Intent(this, BindPhoneToThirdPlatformActivity.class);
        intent.putExtra("accountInfo", accountInfo);
        startActivityForResult(intent, REQUEST_CODE_REGIST);
    }
    
    /**
     * A RESULT_OK from the binding screen counts as signed in and goes through onBackPressed; any
     * other result clears the stored platform authorization so the next try authorizes again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            onBackPressed();
            break;
        default:
            if (mHandler != null && mHandler.mPlatform != null) {
                mHandler.mPlatform.removeAccount();
            }
            break;
        }
    }
    
    /**
     * The registsource argument is not read here; the source is worked out later from the platform
     * name in the handler.
     */
    private void doThirdPlatformLogin(String platformTag, String registsource) {
        Platform mPlatform = ShareSDK.getPlatform(this, platformTag);
        mPlatform.setPlatformActionListener(this);  //设置授权事件回调
        // Only Sina Weibo runs with SSO turned on; QQ Zone and WeChat have it turned off.
        if (mPlatform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
            mPlatform.SSOSetting(true);
        } else {
            mPlatform.SSOSetting(false);   //设置是否使用SSO方式授权,该方法在showUser方法之前调用
        }

        // Starts authorization and the user fetch; the result comes back through onComplete,
        // onError or onCancel on this activity.
        mPlatform.showUser(null);//授权并获取用户信息
    }

    private String convertPlatformString(Platform mPlatform) {
        if (mPlatform.getName().equalsIgnoreCase(QZone.NAME)) {
            return REGISTSOURCE_QZONE;
        } else if (mPlatform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
            return REGISTSOURCE_WEIBO;
        } else if (mPlatform.getName().equalsIgnoreCase(Wechat.NAME)) {
            return REGISTSOURCE_WEIXIN;
        } else {
            return "";
        }
    }
    
    /**
     * The platform's user id goes out as "registecode" and the source code as "registesource"; an
     * error string from the task is shown as a toast.
     */
    private void sendThirdPlatformLoginResquest(final ThirdPlatformAccountInfo accountInfo) {
        try {
            NortazaMedicalRequest req = new NortazaMedicalRequest(Constans.FunctionTagTable.login4other);
            req.safePutParams("registecode", accountInfo.getUserId());
            req.safePutParams("registesource", accountInfo.getRegistSource());
            new HttpHomeLoadDataTask(this, new IUpdateData() {
                
                @Override
                public void updateUi(Object response) {
                    parseThirdPlatformLoginResult(response, accountInfo);
                    
                }
                
                @Override
                public void handleErrorData(String error) {
                    toastLoginError(error);
                }
            }, "",false, true, "").execute(req);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private String getUserIdFromAuthResult(Map<String, Object> result, String registSource) {
        String uid = "";
        // For QQ the id is the second-to-last path segment of the avatar address: for "a/b/c/d"
        // the last "/d" is deleted, leaving "a/b/c", and the text after the new last slash, "c",
        // is returned.
        if (registSource.equalsIgnoreCase(REGISTSOURCE_QZONE)) {
            // QQ用户标识取自头像地址的倒数第二段
            String figurelUrl = result.get("figureurl_qq_1").toString();
            StringBuilder builder = new StringBuilder(figurelUrl);
            int fromIndex = builder.lastIndexOf("/");
            int endIndex = builder.length();
            builder.delete(fromIndex, endIndex);
            int startIndex = builder.lastIndexOf("/") + 1;
            endIndex = builder.length();
            uid = builder.substring(startIndex, endIndex);
        } else if (registSource.equalsIgnoreCase(REGISTSOURCE_WEIBO)) {
            // Weibo uses the "id" field and WeChat the "unionid" field; a missing key makes
            // toString throw.
            uid = result.get("id").toString();
        } else if (registSource.equalsIgnoreCase(REGISTSOURCE_WEIXIN)) {
            uid = result.get("unionid").toString();
        }
        return uid;
    }
    
    private String getNickNameFromAuthResult(Map<String, Object> result, String registSource) {
        String nickname = "";
        // QQ and WeChat give the nickname as "nickname", Weibo as "name"; any other source returns
        // an empty string.
        if (registSource.equalsIgnoreCase(REGISTSOURCE_QZONE)) {
            nickname = result.get("nickname").toString();
        } else if (registSource.equalsIgnoreCase(REGISTSOURCE_WEIBO)) {
            nickname = result.get("name").toString();
        } else if (registSource.equalsIgnoreCase(REGISTSOURCE_WEIXIN)) {
            nickname = result.get("nickname").toString();
        }
        return nickname;
    }
    
    /**
     * Phone and password are each Des3-encoded before being put into the request; exceptions while
     * building or starting it are only printed.
     */
    private void login(String phone, String pwd) {
        try {
            new HttpHomeLoadDataTask(this, new IUpdateData() {
                @Override
                public void updateUi(Object response) {
                    parseLoginResult(response);
                }

                @Override
                public void handleErrorData(String error) {
                    toastLoginError(error);
                }
            }, "", false, true, "").execute(new LoginforaskRequest(Des3.encode(phone), Des3.encode(pwd)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断手机号码是否符合标准
     * @param phoneNum 手机号码字符串
     * @return boolean true为符合 false为不符合
     */
    public boolean isPhoneNum(String phoneNum) {
        // Valid means 11 characters that start with "1" and are all digits, for example "1"
        // followed by ten digits; a letter anywhere fails in validateSeriesCode.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11 && phoneNum.startsWith("1")) {
            return validateSeriesCode(phoneNum);
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否都是数字
     * @param phoneNum   需要验证的手机号码
     * @return boolean true为符合 false为不符合
     */
    public boolean validateSeriesCode(String phoneNum) {
        // Starts true and stops at the first character outside '0' to '9', so an empty string
        // returns true; isPhoneNum rules that case out first.
        boolean flag = true;
        for (int i = 0; i < phoneNum.length(); i++) {
            char code = phoneNum.charAt(i);
            if (!(code >= '0' && code <= '9')) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Resets the static RequestUtil.mHandledTokenInvalid flag to false each time this screen
        // is destroyed.
        RequestUtil.mHandledTokenInvalid = false;
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each callback stores the platform on the handler and forwards a message to it, so the
        // result is handled on the handler's thread; only onComplete passes the user data map.
        Message msg = Message.obtain();
        msg.what = ThirdPlatformLoginHandler.MESSAGE_ON_COMPLETE;
        msg.obj = hashMap;
        mHandler.mPlatform = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = Message.obtain();
        msg.what = ThirdPlatformLoginHandler.MESSAGE_ON_ERROR;
        mHandler.mPlatform = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = Message.obtain();
        msg.what = ThirdPlatformLoginHandler.MESSAGE_ON_CANCEL;
        mHandler.mPlatform = platform;
        mHandler.sendMessage(msg);
    }
}
