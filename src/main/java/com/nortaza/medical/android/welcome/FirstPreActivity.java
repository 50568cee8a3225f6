/*
 * Runs the splash screen. It shows the channel logo, and when the network is up it fetches the
 * loading-image info, picks an image size for the screen, shows the image (or a bundled picture)
 * with a fade-in, and then opens the next screen. A Handler orders the steps: message 0 arrives 2
 * s after the image info, message 2 is a 5 s timeout, and message 1 moves on. Tapping the image
 * opens its target and sets wait, so the move-on is held until onStart. Separately, updateDateBase
 * reloads the vaccine dose schedule when the selected child has no stored doses or no id yet.
 */
package com.nortaza.medical.android.welcome;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.FirstAddBabyActivity;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdRequest;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdResponse;
import com.nortaza.medical.android.net.GetloadingimgforandroidRequest;
import com.nortaza.medical.android.net.GetloadingimgforandroidResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.share.ShareWebActivity;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.util.NortazaUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstPreActivity extends BaseActivity {

    public static final String DEFAULT_USER_PROVINCE = "defaultUserProvince";

    private SharedPreferences sharedPreferences;

    private UserInfo userInfo;

    private ImageView mIvLogo;
    private DatabaseContentProvider provider;

    private DBUserOperator userOperator;

    private HttpHomeLoadDataTask imageTask;

    private String url;

    private String jumpUrl;
    private ImageView imageView;

    /**
     * Set to true when the loading image is tapped; it makes message 1 do nothing and makes
     * onStart open the next screen when the user comes back.
     */
    private boolean wait;

    /**
     * Stays null until the image request succeeds; until then, taps on the image do nothing.
     */
    private GetloadingimgforandroidResponse response;

    /**
     * Messages 0 and 2 both lead to check(), and each one removes the other's pending message. If
     * the info arrives at 1 s, message 0 runs at 3 s and drops the 5 s timeout. If it arrives at 4
     * s, the timeout at 5 s drops message 0 and cancels the task. Message 1 opens the next screen
     * unless wait is set.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    handler.removeMessages(2);
                    check();
                    break;
                case 1:
                    if (!wait) {
                        startNextActivity();
                    }
                    break;
                case 2:
                    handler.removeMessages(0);
                    if (imageTask != null) {
                        imageTask.cancel(true);
                    }
                    check();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_pre);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mIvLogo.setImageResource(NortazaUtility.getChanelLogo());
        imageView = (ImageView) findViewById(R.id.pre_load_image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A non-empty url opens ShareWebActivity with a ShareBean, using fixed title
                    // and content text where the response leaves them empty. An empty url instead
                    // lets MyPushMessageReceiver.handleNoticeType build the intent from main_type,
                    // sub_type and qid. Any exception is swallowed.
                    if (response != null && !TextUtils.isEmpty(response.info.url)) {
                        MobclickAgent.onEvent(getApplicationContext(), "FirstAdClick");
                        wait = true;
                        // Dropping the pending message 1 keeps the splash from finishing under the
                        // opened page; onStart moves on when the user returns.
                        handler.removeMessages(1);
                        ShareBean bean = new ShareBean();
                        bean.setShareTitle(TextUtils.isEmpty(response.info.title) ? "超级疫苗表" : response.info.title);
                        bean.setShareContent(TextUtils.isEmpty(response.info.content) ? "史上最强疫苗管理工具，孩爸孩妈必备，明明白白轻轻松打疫苗" : response.info.content);
                        bean.setUrl(response.info.url);
                        Intent intent = new Intent(getApplicationContext(), ShareWebActivity.class);
                        intent.putExtra("share", bean);
                        startActivity(intent);
                    } else if (response != null && TextUtils.isEmpty(response.info.url)) {
                        MobclickAgent.onEvent(getApplicationContext(), "FirstAdClick");
                        wait = true;
                        handler.removeMessages(1);
                        Intent intent = MyPushMessageReceiver.handleNoticeType(response.info.main_type, response.info.sub_type, response.info.qid, isRunningForeground(getApplicationContext()), FirstPreActivity.this.getApplicationContext());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        // The "Data" preferences are read later in startNextActivity.
        sharedPreferences = getSharedPreferences("Data", Context.MODE_PRIVATE);
        userOperator = new DBUserOperator(this);
        provider = new DatabaseContentProvider(this);
        // A null result means no user is selected. That sends startNextActivity to
        // FirstAddBabyActivity and makes updateDateBase return at once.
        userInfo = userOperator.findSelector();
        if (CommonTools.isNetworkConnected(this)) {
            GetloadingimgforandroidRequest request = new GetloadingimgforandroidRequest();

            imageTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
                @Override
                public void updateUi(Object obj) {
                    Log.v("share", "result:" + obj.toString());
                    response = new GetloadingimgforandroidResponse();
                    response.paseRespones(obj.toString());
                    jumpUrl = response.info.url;
                    // The size is chosen from the screen. Width above 480 and height above 800
                    // give lSize, e.g. 720x1280. Otherwise, width above 320 and height above 480
                    // give hSize, e.g. 480x800. Anything else, such as 320x480, gets mSize.
                    if (BaseConfig.width > 320 && BaseConfig.height > 480) {
                        if (BaseConfig.width > 480 && BaseConfig.height > 800) {
                            url = response.info.lSize;
                        } else {
                            url = response.info.hSize;
                        }
                    } else {
                        url = response.info.mSize;
                    }
                    // The 2 s delay gives the splash a minimum display time before check() loads
                    // the chosen image.
                    handler.sendEmptyMessageDelayed(0, 2000);
                }

                @Override
                public void handleErrorData(String obj) {
                }
            }, "", false, false, "");
            imageTask.execute(request);
            // The timeout means a slow or failed request never holds the splash past about 5 s
            // plus the image steps; handleErrorData sends nothing, so only this message moves on
            // after an error.
            handler.sendEmptyMessageDelayed(2, 5000);
        } else {
            // Offline, url stays null, so check() shows the bundled image after 2 s.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        // The dose refresh starts whether or not the network check passed, and runs alongside the
        // splash timers.
        updateDateBase();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs at first launch, but wait is false then; it is true only after a tap
        // has opened another screen and the user has come back.
        if (wait) {
            startNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task and clearing every message stops delayed messages from calling
        // check() or startActivity on a destroyed activity.
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startNextActivity() {
        String firstFlag = "isFirstRun" + BaseConfig.versionCode;
        boolean isFirstRun = sharedPreferences.getBoolean(firstFlag, true);
        // The next screen depends only on whether a user is selected. finish() removes the splash
        // so Back does not return to it.
        if (userInfo == null) {
            startActivity(new Intent(getApplicationContext(), FirstAddBabyActivity.class));
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    private void check() {
        // An empty url (offline, timed out, or no size in the response) shows the bundled drawable
        // at once. Otherwise ImageLoader loads the url, and a failed load falls back to the same
        // drawable. Both paths fade in and post message 1 after 2 s; a cancelled load posts
        // nothing.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.loading_pre));
            showAnimation();
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            ImageLoader imageLoader = new ImageLoader(getApplicationContext(), 0, null);
            imageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {

                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingFailed(FailReason failReason) {
                    imageView.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.loading_pre));
                    showAnimation();
                    handler.sendEmptyMessageDelayed(1, 2000);
                }

                @Override
                public void onLoadingComplete(ImageView imageView, Bitmap loadedImage) {
                    showAnimation();
                    handler.sendEmptyMessageDelayed(1, 2000);
                }

                @Override
                public void onLoadingCancelled() {
                }
            });
            imageLoader.displayImage(url, imageView);
        }
    }

    private void showAnimation() {
        // Fades the image from fully transparent to opaque over 800 ms; setFillAfter keeps it
        // opaque after the animation ends.
        AlphaAnimation aps = new AlphaAnimation(0.0f, 1.0f);
        aps.setFillAfter(true);
        aps.setDuration(800);
        imageView.startAnimation(aps);
    }

    private void updateDateBase() {
        // Only a selected user can be refreshed. The request goes out when that child has no
        // stored doses or when child_id is still empty.
        if (userInfo == null)
            return;
        List<UserVaccineDose> lists = provider
                .queryUservaccineDoseList(userInfo.child_id);
        if (lists.isEmpty() || TextUtils.isEmpty(userInfo.child_id)) {
            Log.i("updateDateBase", "运行了2");
            updateData();
        }
    }

    private void updateData() {
        GetDoseClientByProvinceIdRequest request = null;
        // The schedule is requested by the user's cityCode and birthDay, the same values used
        // below to stamp and date each dose.
        request = new GetDoseClientByProvinceIdRequest(userInfo.cityCode,
                userInfo.birthDay);
        HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(FirstPreActivity.this,
                new IUpdateData() {

                    @Override
                    public void updateUi(Object obj) {
                        GetDoseClientByProvinceIdResponse response = new GetDoseClientByProvinceIdResponse();
                        response.paseRespones(obj.toString());
                        List<VaccineRelationship> vRelationshipList = new ArrayList<VaccineRelationship>();
                        UserVaccineDose doseBean = null;
                        List<UserVaccineDose> userVaccineDoses = new ArrayList<UserVaccineDose>();
                        int size = response.list.size();
                        for (int i = 0; i < size; i++) {
                            VaccineDose vaccineDose = response.list.get(i);
                            vaccineDose.setProvince_id(userInfo.cityCode);
                            if (vaccineDose.getVaccineRelationShip() != null) {
                                vRelationshipList.addAll(vaccineDose
                                        .getVaccineRelationShip());
                            }

                            doseBean = new UserVaccineDose();
                            doseBean.setDoseId(vaccineDose.getDose_id());
                            String vaccineMemo = vaccineDose.getNotice();
                            doseBean.setVaccineMemo(vaccineMemo);
                            doseBean.setBabyId(userInfo.child_id);
                            doseBean.setProvinceId(userInfo.cityCode);
                            String vaccineDate = DateUtils.getVaccineDate(
                                    userInfo.birthDay,
                                    Integer.valueOf(vaccineDose.getAge_str()));
                            doseBean.setVaccineDate(vaccineDate);
                            doseBean.setVaccineid(vaccineDose.getVaccineId());
                            doseBean.setVaccineSite("");
                            String currentDate = DateUtils.getCurrentDate();
                            int status = DateUtils.getVaccineStatus(vaccineDate,
                                    currentDate);
                            doseBean.setVaccineStatus(status >= 0 ? "1" : "0");
                            String ageTag = DateUtils.getAgeTag(
                                    doseBean.getVaccineDate(), userInfo.birthDay);
                            doseBean.setAgeTag(ageTag);
                            userVaccineDoses.add(doseBean);
                        }

                        // Doses, per-child doses and relationships are handed to insertAll in one
                        // call, after the loop has built every list.
                        provider.insertAll(response.list, userVaccineDoses,
                                vRelationshipList);

                        // 如果ID是空表示还未请求到数据
                        if (TextUtils.isEmpty(userInfo.child_id)) {
                            // When the child had no id, the id from response.client is stored on
                            // the selected user and saved with updateUserSelector, and then the
                            // change notice is raised.
                            userInfo.child_id = response.client.uuid_client_id;
                            userOperator.updateUserSelector(userInfo);

                            MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
                        }
                    }

                    @Override
                    public void handleErrorData(String obj) {
                    }
                }, "", false, false, "");
        task.execute(request);
    }

    /**
     * Reports whether the top activity of the most recent task belongs to this app's package; the
     * click handler passes the result to handleNoticeType.
     */
    private boolean isRunningForeground(Context mContext) {
        ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskList = actManager.getRunningTasks(1);
        if (runningTaskList != null && !runningTaskList.isEmpty()) {
            ActivityManager.RunningTaskInfo taskInfo = runningTaskList.get(0);
            String currentPackage = taskInfo.topActivity.getPackageName();
            if (!TextUtils.isEmpty(currentPackage) && currentPackage.equals(mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
