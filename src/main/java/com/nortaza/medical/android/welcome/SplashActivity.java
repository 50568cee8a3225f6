/*
 * Runs the launch screen: it shows a logo picked by NortazaUtility and may fetch a remote splash
 * image sized to the screen. It fades that image in and then routes to the main, baby-download or
 * login screen. In parallel it starts location, nearby-organization, vaccine-schedule, device-info
 * and chat-account work in the background. A single main-thread Handler sequences it all by
 * message code: 0 and 2 (image ready or five-second timeout) call check, which schedules 1 to
 * leave. LOCAT and GETCODE chain the location fix, the district lookup and the organization fetch,
 * and GETDATASUCCESS raises the static ISFINISH flag. The location, districtId and distance-sorted
 * organization list are kept in public static fields that can be read outside this activity.
 */
package com.nortaza.medical.android.welcome;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.DownloadBabyActivity;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.DBAreaOperator;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.LocationBean;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdRequest;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdResponse;
import com.nortaza.medical.android.net.GetloadingimgforandroidRequest;
import com.nortaza.medical.android.net.GetloadingimgforandroidResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.share.ShareWebActivity;
import com.nortaza.medical.android.util.ApplicationUtility;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.util.HandsomeLog;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.util.NetworkUtility;
import com.nortaza.medical.android.util.NortazaUtility;
import com.nortaza.medical.android.util.RemindUtils;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    public final static String DEFAULT_USER_PROVINCE = "defaultUserProvince";
    private ImageView mIvLogo;
    private SharedPreferences sharedPreferences;
    private UserInfo userInfo;
    private DBUserOperator userOperator;
    private DatabaseContentProvider provider;
    /**
     * Set when a tap on the splash image opens another screen. The pending leave message 1 has
     * been removed by then, so onStart must route onward when the user comes back.
     */
    private boolean wait;
    private DBAreaOperator dbAreaOperator;
    private LocateManager locationManager;
    /**
     * Last known fix. It is set from LocateManager at start and overwritten by every listener
     * callback. Being public static, it outlives this activity.
     */
    public static BDLocation location;
    /**
     * Organizations from the last getRorgs response, in ascending distance order. Each response
     * replaces it with a new list before parsing, so it holds partial results until that loop
     * finishes.
     */
    public static List<LocationBean> list;
    /**
     * Handler codes 4, 5 and 6 carry the location, district-lookup and organization-fetch results,
     * alongside the unnamed codes 0 to 3 used for splash timing.
     */
    private static final int GETCODE = 5;
    private static final int GETDATASUCCESS = 6;
    private static final int LOCAT = 4;
    /**
     * District id looked up from the map service's area code. It stays 0 until a lookup succeeds.
     */
    public static int districtId = 0;
    /**
     * arg1 values for LOCAT messages: FAILD marks the three-second timeout, and SUCCESS marks a
     * fix that was already cached at start.
     */
    private static int FAILD = 0;
    private static int SUCCESS = 1;
    /**
     * When this is empty or null, check falls back to the bundled loading_pre image.
     */
    private String url; // 预加载图Url
    private ImageView imageView;
    private HttpHomeLoadDataTask imageTask;
    private TextView xiaomi_next;
    /**
     * Parsed splash-image response. It is null until the request returns, so taps before then do
     * nothing.
     */
    private GetloadingimgforandroidResponse response;
    private String jumpUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_pre);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        xiaomi_next = (TextView) findViewById(R.id.xiaomi_next);

        mIvLogo.setVisibility(View.VISIBLE);
        mIvLogo.setImageResource(NortazaUtility.getChanelLogo());
        imageView = (ImageView) findViewById(R.id.pre_load_image);

        // A tap on the splash image leaves the normal timeline. Both branches drop pending message
        // 1 and set wait, so onStart resumes routing when the opened screen closes.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A web URL takes priority. The page opens in ShareWebActivity, with fallback
                    // title and content text when the response leaves them blank.
                    if (response != null && !TextUtils.isEmpty(response.info.url)) {
                        MobclickAgent.onEvent(getApplicationContext(), "FirstAdClick");
                        StatService.trackCustomEvent(getApplicationContext(), "FirstAdClick");
                        wait = true;
                        handler.removeMessages(1);

                        ShareBean shareBean = new ShareBean();
                        shareBean.setShareTitle(TextUtils.isEmpty(response.info.title)?"超级疫苗表":response.info.title);
                        shareBean.setShareContent(TextUtils.isEmpty(response.info.content)?"史上最强疫苗管理工具，孩爸孩妈必备，明明白白轻轻松打疫苗":response.info.content);
                        shareBean.setUrl(response.info.url);


                        Intent intent = new Intent(getApplicationContext(), ShareWebActivity.class);
                        intent.putExtra("share",shareBean);
                        startActivity(intent);
                    } else if (response != null && TextUtils.isEmpty(response.info.url) && !TextUtils.isEmpty(response.info.custom_content)) {
                        // With no URL, a non-empty custom_content lets MyPushMessageReceiver build
                        // the target intent from main_type, sub_type and qid. It also passes
                        // whether this app's task is on top.
                        MobclickAgent.onEvent(getApplicationContext(), "FirstAdClick");
                        StatService.trackCustomEvent(getApplicationContext(), "FirstAdClick");

                        wait = true;
                        handler.removeMessages(1);

                        Intent intent = MyPushMessageReceiver.handleNoticeType(response.info.main_type, response.info.sub_type, response.info.qid, isRunningForeground(getApplicationContext()), getApplicationContext());
                        startActivity(intent);

                    }
                } catch (Exception e) {

                }

            }
        });

        dbAreaOperator = new DBAreaOperator(this);
        sharedPreferences = getSharedPreferences("Data", Context.MODE_PRIVATE);
        userOperator = new DBUserOperator(this);
        provider = new DatabaseContentProvider(this);
        // Selected user row, or null when there is none. Null routes to login or baby download and
        // skips the vaccine cache update.
        userInfo = userOperator.findSelector();

        //首先要保证当前联网

        if (CommonTools.isNetworkConnected(SplashActivity.this)) {
            // Only a connected device requests the splash image. The response picks the image URL
            // and then posts message 0 two seconds later.
            GetloadingimgforandroidRequest request = new GetloadingimgforandroidRequest();
            imageTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
                @Override
                public void updateUi(Object data) {
                    Log.v("share", "result:" + data.toString());
                    response = new GetloadingimgforandroidResponse();
                    response.paseRespones(data.toString());
                    jumpUrl = response.info.url;
                    //若果当前的分辨率大于hdpi，则用高清的。否则用普清。
                    if (BaseConfig.width > 320 && BaseConfig.height > 480) {
                        // Resolution tiers: 720x1280 passes both tests and takes lSize. 480x800
                        // passes only the outer test and takes hSize. 320x480 fails the outer test
                        // and takes mSize.
                        if (BaseConfig.width > 480 && BaseConfig.height > 800) {
                            url = response.info.lSize;
                        } else {
                            url = response.info.hSize;
                        }
                    } else {
                        url = response.info.mSize;
                    }
                    // The two-second delay keeps the logo on screen. Handling 0 removes the
                    // pending timeout message 2 before check runs.
                    handler.sendEmptyMessageDelayed(0, 2000);
                }

                @Override
                public void handleErrorData(String error) {

                }
            }, "", false, false, "");
            // Message 2 fires after five seconds. It cancels the request and calls check; if no
            // response has arrived, url is still empty and the bundled image appears.
            imageTask.execute(request);
            //如果五秒内网络没有连上，则直接显示预加载图
            handler.sendEmptyMessageDelayed(2, 5000);
        } else {
            // Offline, message 0 follows after two seconds with url empty. check then shows the
            // bundled image, and the app leaves about four seconds after launch.
            handler.sendEmptyMessageDelayed(0, 2000);
        }

        // This background work starts regardless of the splash timeline. startNextActivity does
        // not wait for any of it.
        locatAndGetLocation();
        updateDateBase();
        getDeviceInfo(this);
        registHx();

    }
    /**
     * 获取设备信息
     *
     * @param context
     * @return
     */
    public static String getDeviceInfo(Context context) {
        // Builds a JSON object with the Wi-Fi MAC and a device id, logs it and returns its text.
        // Any exception, such as a missing permission, yields null.
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // device_id ends up as the first non-empty value among the telephony id, the MAC and
            // ANDROID_ID. The mac field keeps whatever the Wi-Fi manager reported.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
			Log.i("getDeviceInfo",json.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Requests organizations for the given coordinates, sending empty latitude and longitude when
     * location is null. On a parsable response it rebuilds the static list, sorts it by distance
     * and posts GETDATASUCCESS.
     */
    private void getRorgs(final BDLocation location) {

        final HttpHomeLoadDataTaskDes dateTask = new HttpHomeLoadDataTaskDes(SplashActivity.this, new IUpdateData() {
            @Override
            public void updateUi(Object data) {
                try {
                    Log.i("distance", data.toString());
                    JSONObject result = new JSONObject(data.toString());
                    JSONArray array = result.getJSONArray("data");
                    int length = array.length();
                    list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject json = array.getJSONObject(i);
                        LocationBean bean = new LocationBean();
                        // getString and getLong throw on a missing org field, which ends the loop
                        // with a partial list and no GETDATASUCCESS. By contrast, optInt defaults
                        // missing area ids to 0 and optDouble defaults a missing distance to NaN.
                        bean.setOrgName(json.getString("org_name"));
                        bean.setOrgId(json.getLong("org_id"));
                        bean.setOrgNotice(json.getString("org_notice"));
                        bean.setOrgAddress(json.getString("org_address"));
                        bean.setStats(json.optInt("stats"));

                        int areaId = json.optInt("areaId");
                        int cityId = json.optInt("cityId");
                        int provinceId = json.optInt("provinceId");

                        bean.setAreaId(areaId);
                        bean.setCityId(cityId);
                        bean.setProvinceId(provinceId);

                        Log.i("distance", json.optDouble("distance") + "");
                        bean.setDistance(json.optDouble("distance"));
                        list.add(bean);
                    }
                    // 排序
                    getSortList(list);
                    Log.i("GETDATASUCCESS", "GETDATASUCCESS");
                    handler.sendEmptyMessage(GETDATASUCCESS);

                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }

            @Override
            public void handleErrorData(String error) {
                // A failed request only logs; list and ISFINISH keep their previous values.
                Log.e("handleErrorData", "zhende?" + error);
            }
        }, "", false, false, "");
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getRorgs) {
            @Override
            public void addParamsInSubclass() {
                safePutParams("latitude", location == null ? "" : String.valueOf(location.getLatitude()));
                safePutParams("longitude", location == null ? "" : String.valueOf(location.getLongitude()));
                Log.i("getorglist", location == null ? "" : String.valueOf(location.getLatitude()) + "longitude" + String.valueOf(location.getLongitude()));
            }
        };
        dateTask.execute(request);
    }

    // 升序排序
    private void getSortList(List<LocationBean> list) {
        // Sorts in place by distance, treating 0 as 99999 so that entries without a real distance
        // sink to the end. For example, distances 0, 2.5 and 1.0 end up ordered 1.0, 2.5, 0.
        Collections.sort(list, new Comparator<LocationBean>() {

            @Override
            public int compare(LocationBean lhs, LocationBean rhs) {
                Double d1 = lhs.getDistance();
                Double d2 = rhs.getDistance();
                if (d1 == 0) {
                    d1 = 99999.0;
                }
                if (d2 == 0) {
                    d2 = 99999.0;
                }
                return new Double(d1).compareTo(d2);
            }
        });

    }

    /**
     * A cached fix is used at once, via LOCAT with SUCCESS. Otherwise the method starts the
     * location client and arms a three-second LOCAT FAILD message, which the listener removes if a
     * fix arrives first.
     */
    private void locatAndGetLocation() {
        locationManager = new LocateManager(this);
        location = locationManager.getLocation();
        if (location == null) {
            LocationClient locationClient = locationManager.getLocationClient();
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
            Message msg = Message.obtain();
            msg.what = LOCAT;
            msg.arg1 = FAILD;
            handler.sendMessageDelayed(msg, 3000);

        } else {
            Message msg = Message.obtain();
            msg.what = LOCAT;
            msg.arg1 = SUCCESS;
            handler.sendMessage(msg);

        }
    }

    /**
     * The handler is created during construction on the main thread. Messages posted from the
     * worker threads in getLocationId and registHx-era code therefore run here on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0: the image response arrived, so drop the timeout and show the splash.
                case 0:
                    handler.removeMessages(2);
                    check();
                    break;
                // 1: the splash has been shown long enough, so leave.
                case 1:
                    startNextActivity();
                    break;
                // 2: five-second timeout, so stop the request and show whatever url is set.
                case 2:
                    if (imageTask != null) {
                        imageTask.cancel(true);
                    }
                    check();
                    break;
                case 3:
                    startNextActivity();

                    break;
                // SUCCESS resolves the district from the cached fix. FAILD, the timeout case,
                // fetches organizations with no coordinates.
                case LOCAT:
                    if (msg.arg1==SUCCESS) {
                        // 成功
                        getLocationId(location);

                    } else {
                        // 失败
                        Log.i("GETDATASUCCESS", "getRorgs(null)");
                        getRorgs(null);

                    }
                    break;
                // A non-negative districtId fetches organizations near the current location. A
                // districtId of 0 also triggers a second fetch without coordinates, and whichever
                // response arrives later replaces list.
                case GETCODE:
                    if (districtId >= 0) {
                        getRorgs(location);
                    }
                    if (districtId == 0) {
                        getRorgs(null);
                    }
                    break;
                case GETDATASUCCESS:
                    // This only marks the static flag; leaving the splash never waits for it.
                    SplashActivity.ISFINISH = true;

                    break;
                default:
                    break;

            }

        }

    };
    /**
     * Becomes true once an organization list has been fully parsed. This class never resets it.
     */
    public static boolean ISFINISH = false;

    /**
     * Drops the pending timeout, then resolves the district from the earlier stored fix if there
     * is one, else from the new one. Afterwards it stores the new fix for later reads.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 移除定位超时消息
            handler.removeMessages(LOCAT);
            if (SplashActivity.location != null) {
                // 不为空代表已经定位成功过了
                getLocationId(SplashActivity.location);
            } else {

                getLocationId(bdLocation);
                Log.i("GETDATASUCCESS", "getLocationId");

            }
            // 将定位的结果赋值给本地变量，方便以后获取数据的时候去使用
            SplashActivity.location = bdLocation;

        }
    };

    /**
     * Publishes the coordinates to MedicalApplication. A new thread then asks the map district
     * service for the area at them and maps the first result's integer code i to a local
     * districtId before posting GETCODE. I/O and JSON failures also post GETCODE, so the
     * organization fetch still runs.
     */
    public void getLocationId(BDLocation location) {
        double la = location.getLatitude();
        double lo = location.getLongitude();
        // 调用地图接口，获取districtId
        MedicalApplication.latitude = la;
        MedicalApplication.longitude = lo;

        HandsomeLog.e("getorglist", "latitude:" + la + " longitude:" + lo);

        // Coordinates go in the l parameter as latitude, then longitude.
        final String url = "http://basic.ditu.aliyun.com/district?it=p&l=" + la + "," + lo;
        Log.i("getLocationId", url);
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    String result = EntityUtils.toString(entity);
                    JSONObject object = new JSONObject(result);
                    Log.i("getLocationId", object.toString());
                    // An errInfo node posts GETCODE right away, with districtId unchanged.
                    if ("errInfo".equals(object.optString("node"))) {
                        handler.sendEmptyMessage(GETCODE);

                    }
                    JSONArray array = object.getJSONArray("list");

                    Log.i("getLocationId", array.toString());
                    // Only the first listed area is used.
                    JSONObject json = array.getJSONObject(0);

                    if (json != null) {
                        int adcode = json.getInt("i");
                        Log.i("getLocationId", adcode + "");
                        // 根据adcode获得districtId
                        districtId = dbAreaOperator.getDistrictId(adcode);
                        MedicalApplication.districtId = districtId;
                        handler.sendEmptyMessage(GETCODE);

                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(GETCODE);
                    e.printStackTrace();
                } catch (JSONException e) {
                    handler.sendEmptyMessage(GETCODE);
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops the location client and drops a pending timeout, so no LOCAT
        // arrives after the activity is gone.
        super.onDestroy();
        LocationClient locationClient = locationManager.getLocationClient();
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        handler.removeMessages(LOCAT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // wait is set only by a splash-image tap, so returning from the opened screen continues to
        // the next one.
        if (wait) {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        // A splash closed by Back opens nothing when its delayed messages arrive.
        if (isFinishing()) {
            return;
        }
        // With no selected user, a logged-in account goes to DownloadBabyActivity and anyone else
        // to LoginActivity. With a selected user, MainActivity opens.
        UserSharePrefence mSP = new UserSharePrefence(this);
        if (userInfo == null) {
            if (mSP.isLogin()) {
                Intent intent = new Intent(getApplicationContext(), DownloadBabyActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

            //验证上次备份时间后决定是否备份
            String lastBackup = mSP.getLastBackupBabyInfoDate();
            String currentDate = DateUtils.getCurrentDate();
           //验证WLAN情况 以及是否已备份今天
            SharedPreferences setingrmd = SplashActivity.this.getSharedPreferences(RemindUtils.SETINGRMD, MODE_PRIVATE);
            boolean autoBackup = setingrmd.getBoolean(RemindUtils.SETTING_AUTO_BACKUP_BABYINFO_UNDER_WIFI, true);
            // A background baby-info upload runs at most once per value of
            // DateUtils.getCurrentDate. It needs login, Wi-Fi, the auto-backup setting (true when
            // never set) and a last-backup date different from today's. Today's date is recorded
            // right after the upload starts.
            if (mSP.isLogin() && NetworkUtility.isWifiOn() && autoBackup
                    && !currentDate.equalsIgnoreCase(lastBackup)) {
                ApplicationUtility.uploadAllBabyInfoBackground();
                mSP.setLastBackupBabyInfoDate(currentDate);
            }
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();

    }

    /**
     * 预加载图url为空，则显示启动的图
     */
    private void check() {
        // An empty url shows the bundled image at once. Otherwise the remote image loads, and both
        // success and the fallback after a failure fade in and post leave message 1 two seconds
        // later.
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
                public void onLoadingFailed(FailReason reason) {
                    imageView.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.loading_pre));
                    showAnimation();
                    handler.sendEmptyMessageDelayed(1, 2000);
                }

                @Override
                public void onLoadingComplete(ImageView view, Bitmap bitmap) {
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

    /**
     * 显示动画
     */
    private void showAnimation() {
        // Fades the image from transparent to opaque over 800 ms and keeps the final opacity.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setFillAfter(true);
        alpha.setDuration(800);
        imageView.startAnimation(alpha);
    }

    /**
     * 如果未缓存疫苗信息,则请求疫苗信息并保存到数据库中
     */
    private void updateDateBase() {
        // Skipped when there is no selected user. Missing cached doses for the child, or no child
        // id at all, triggers a download; otherwise reminders are refreshed from the existing
        // cache.
        if (userInfo != null) {
            Log.i("updateDateBase", "运行了1");
            if (provider.queryUservaccineDoseList(userInfo.child_id).isEmpty() || TextUtils.isEmpty(userInfo.child_id)) {
                Log.i("updateDateBase", "运行了2");
                updateData();
            } else if (!TextUtils.isEmpty(userInfo.child_id)) {
                Log.i("updateDateBase", "运行了3");
                //跟新后 立即通知提醒列表更新
                MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
            }
        }
    }

    private void updateData() {
        // 更新数据库
        GetDoseClientByProvinceIdRequest request = new GetDoseClientByProvinceIdRequest(userInfo.cityCode, userInfo.birthDay);
        HttpHomeLoadDataTask imageTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object data) {
                GetDoseClientByProvinceIdResponse response = new GetDoseClientByProvinceIdResponse();
                response.paseRespones(data.toString());
                List<VaccineRelationship> vRelationshipList = new ArrayList<VaccineRelationship>();
                List<UserVaccineDose> userVaccineDoses = new ArrayList<UserVaccineDose>();

                for (int i = 0, size = response.list.size(); i < size; i++) {
                    VaccineDose vaccineDose = response.list.get(i);
                    vaccineDose.setProvince_id(userInfo.cityCode);
                    if (null != vaccineDose.getVaccineRelationShip()) {
                        vRelationshipList.addAll(vaccineDose.getVaccineRelationShip());
                    }
                    // 保存对应的疫苗剂次信息到数据库表中
                    UserVaccineDose userVaccineDose = new UserVaccineDose();
                    userVaccineDose.setDoseId(vaccineDose.getDose_id());
                    userVaccineDose.setVaccineMemo(vaccineDose.getNotice());
                    userVaccineDose.setBabyId(userInfo.child_id);
                    userVaccineDose.setProvinceId(userInfo.cityCode);
                    // Each dose date is the birthday shifted by age_str, which must parse as an
                    // integer. The status is "1" when getVaccineStatus, comparing the dose date
                    // with today, returns zero or more, and "0" otherwise.
                    String vaccineDate = DateUtils.getVaccineDate(userInfo.birthDay, Integer.valueOf(vaccineDose.getAge_str()));
                    userVaccineDose.setVaccineDate(vaccineDate);
                    userVaccineDose.setVaccineid(vaccineDose.getVaccineId());
                    userVaccineDose.setVaccineSite("");
                    userVaccineDose.setVaccineStatus(DateUtils.getVaccineStatus(vaccineDate, DateUtils.getCurrentDate()) >= 0 ? "1" : "0");
                    userVaccineDose.setAgeTag(DateUtils.getAgeTag(userVaccineDose.getVaccineDate(),userInfo.birthDay));
                    userVaccineDoses.add(userVaccineDose);
                }
                provider.insertAll(response.list, userVaccineDoses, vRelationshipList);

                // A user without a child id adopts the server's client id and saves it to the
                // selected-user row; only then are reminders refreshed.
                if (TextUtils.isEmpty(userInfo.child_id)) {
                    userInfo.child_id = response.client.uuid_client_id;
                    userOperator.updateUserSelector(userInfo);
                    //跟新后 立即通知提醒列表更新
                    MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
                }
            }

            @Override
            public void handleErrorData(String error) {
            }
        }, "", false, false, "");
        imageTask.execute(request);
    }

    /**
     * Reports whether the top activity of the most recent task belongs to this app's package. The
     * answer goes to the push receiver when a splash tap opens a notice screen.
     */
    private boolean isRunningForeground(Context context) {
        // 获取Activity打头的信息
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (null != tasks && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            String packageName = topActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking for both analytics services starts here and ends in onPause under the
        // same page name.
        MobclickAgent.onPageStart("A0001");
        StatService.trackBeginPage(this, "A0001");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0001");
        StatService.trackEndPage(this, "A0001");
    }
    /**
     * 注册环信账号
     */
    private void registHx() {

        // On a worker thread, registers a chat account named by the stored user id, with a
        // password derived from that id by Des3.encode. This runs on every launch. Each error code
        // only selects a log message, and nothing is retried.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // 注册
                    UserSharePrefence sp=new UserSharePrefence(SplashActivity.this);
                    String trueName = sp.getUser_id();
                    String password = Des3.encode(trueName);

                    Log.d("EaseMob", "name:" + trueName);
                    EMChatManager.getInstance().createAccountOnServer(trueName, password);
                } catch (EaseMobException e) {
                    //注册失败
                    int errorCode=e.getErrorCode();
                    if(errorCode== -1001){
                        Log.i("EaseMobException","网络错误");
                    }else if(errorCode==-1015){
                        Log.i("EaseMobException","该用户已经存在,为保险每次启动都注册一次");
                    }else if(errorCode==-1021){
                        Log.i("EaseMobException","没有注册权限");
                    }else if(errorCode==-1025){
                        Log.i("EaseMobException","非法的用户名");
                    }else {
                        Log.i("EaseMobException","注册失败");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
