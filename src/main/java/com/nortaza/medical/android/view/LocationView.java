/*
 * A FrameLayout that shows a province-city-district line and reports the user's area ids to a
 * LocationChangeListener. startLoadLocation reads the whole province, city and district tree from
 * DBAreaOperator on a worker thread and builds id and name lookup maps, then posts MSG_INIT_DATA
 * to mLocationHandler. That handler first shows the area left by SplashActivity, if any. It then
 * uses LocateManager's cached location or starts the Baidu LocationClient. Once a location exists,
 * getLocationId asks an HTTP district lookup on another thread, maps the returned code to local
 * district, city and province ids, and MSG_NOTIFY hands them to the listener. The maps and current
 * ids are written on worker threads and read on the handler's thread only after the matching
 * message.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBAreaOperator;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.CityModel;
import com.nortaza.medical.android.model.DistrictModel;
import com.nortaza.medical.android.model.ProvinceModel;
import com.nortaza.medical.android.util.HandsomeLog;
import com.nortaza.medical.android.welcome.SplashActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationView extends FrameLayout {

    /**
     * The last location fix, from LocateManager's cache or the Baidu callback; its coordinates go
     * into QueryDoctorListParam.
     */
    private BDLocation location;
    private TextView mTvLocation;
    private LocateManager mLocationManager;
    private LocationChangeListener mListener;
    private DBAreaOperator mDbAreaOperator;
    private List<ProvinceModel> provinceList;
    private List<CityModel> cityList;
    private List<DistrictModel> districtList;

    /**
     * City names per province name, in database order; filled by initProvinceDatas.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * District names per city name. The index order matches the id arrays below, so index i names
     * the district whose id is at index i. A repeated city name keeps only the last city's arrays.
     */
    private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    private Map<String, int[]> mDistrictDatasIdMap = new HashMap<String, int[]>();
    /**
     * Keyed by district name, so districts that share a name keep the last code read.
     */
    private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * Id-to-name lookups used to build the location text from the current ids.
     */
    private Map<Integer, String> mProvinceMap = new HashMap<Integer, String>();
    private Map<Integer, String> mCityMap = new HashMap<Integer, String>();
    private Map<Integer, String> mDistrictMap = new HashMap<Integer, String>();
    /**
     * These two maps form the chain from district id to city id to province id, used after a
     * district id arrives from SplashActivity or from the HTTP lookup.
     */
    private Map<Integer, Integer> getCityIdByDistrictIdMap = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> getProvinceIdByCityIdMap = new HashMap<Integer, Integer>();

    private String[] mProvinceDatas;

    /**
     * Current selection. initProvinceDatas sets it to the first district of the first city of the
     * first province, and the splash or lookup results overwrite it.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName = "";
    private int mCurrentProvinceId;
    private int mCurrentCityId;
    private int mCurrentDistrictId = 0;
    private String mCurrentZipCode = "";

    /**
     * The "i" value from the lookup response, turned into a local district id through
     * DBAreaOperator.getDistrictId.
     */
    private int mCode;

    /**
     * Message codes for mLocationHandler. INIT_DATA follows the database load, LOCATING is posted
     * while the Baidu client runs, LOCATED starts the HTTP lookup, LOCATE_ERROR shows a toast, and
     * NOTIFY reports to the listener.
     */
    private static final int MSG_INIT_DATA = 1;
    private static final int MSG_LOCATING = 2;
    private static final int MSG_LOCATED = 3;
    private static final int MSG_LOCATE_ERROR = 4;
    private static final int MSG_NOTIFY = 5;

    public LocationView(Context context) {
        super(context);
        init();
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent and then added, so the FrameLayout's default full-size params
        // apply to the child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_location_view,  null);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        addView(view);
    }

    /**
     * 开始定位
     */
    public void startLoadLocation() {
            // Database reads run off the main thread, and the handler message moves the rest of
            // the work back to mLocationHandler's thread. Each call starts a new thread and
            // reloads everything into the same maps.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initData();
                    if (mLocationHandler != null) {
                        mLocationHandler.sendEmptyMessage(MSG_INIT_DATA);
                    }
                }
            }).start();
    }

    /**
     * Requires initData to have attached city lists to provinces and district lists to cities. It
     * takes the first entries as defaults, then walks every province, city and district to fill
     * the arrays and maps.
     */
    public void initProvinceDatas() {
        /**
         * 取默认显示值
         */
        if (provinceList != null && !provinceList.isEmpty()) {
            //省
            mCurrentProviceName = provinceList.get(0).getName();
            // This local cityList shadows the field. The final loop of the method reads the field,
            // which is the flat list of all cities built by initData.
            List<CityModel> cityList = provinceList.get(0).getCityList();
            if (cityList != null && !cityList.isEmpty()) {
                //市
                mCurrentCityName = cityList.get(0).getName();
                List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                //区
                mCurrentDistrictName = districtList.get(0).getName();
                mCurrentDistrictId = districtList.get(0).getId();
                mCurrentZipCode = districtList.get(0).getCode();
            }
        }
        // mProvinceDatas keeps province names in the order the database returned them.
        mProvinceDatas = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            mProvinceDatas[i] = provinceList.get(i).getName();
            mProvinceMap.put(provinceList.get(i).getId(),provinceList.get(i).getName());
            List<CityModel> cityList = provinceList.get(i).getCityList();
            // c_i advances together with j, so cityNames[c_i] is always the current city's name.
            int c_i = 0;
            String[] cityNames = new String[cityList.size()];
            for (int j = 0; j < cityList.size(); j++) {
                mCityMap.put(cityList.get(j).getId(),cityList.get(j).getName());
                cityNames[j] = cityList.get(j).getName();

                List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                String[] distrinctNameArray = new String[districtList.size()];
                int[] distrinctidArray = new int[districtList.size()];
                DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                int d_i = 0;
                for (int k = 0; k < districtList.size(); k++) {
                    mDistrictMap.put(districtList.get(k).getId(),districtList.get(k).getName());
                    DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getCode(), districtList.get(k).getId());
                    // Links each district to its city; for example, district 5 inside city 2 adds
                    // the entry 5=2.
                    getCityIdByDistrictIdMap.put(districtList.get(k).getId(),cityList.get(j).getId());
                    mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getCode());
                    distrinctArray[d_i] = districtModel;
                    distrinctNameArray[d_i] = districtModel.getName();
                    distrinctidArray[d_i] = districtModel.getId();
                    d_i++;
                }
                // The district names and ids are stored under the city name, so lookups by name
                // reach this city's arrays.
                mDistrictDatasMap.put(cityNames[c_i], distrinctNameArray);
                mDistrictDatasIdMap.put(cityNames[c_i], distrinctidArray);
                c_i++;
            }
            mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
        }
        // Links each city to the province_id it carries; for example, city 2 with province_id 1
        // adds 2=1, which completes the chain district 5 to city 2 to province 1.
        for (int i = 0; i < cityList.size(); i++) {
            getProvinceIdByCityIdMap.put(cityList.get(i).getId(),cityList.get(i).getProvince_id());
        }
    }

    /**
     * Runs on the worker thread from startLoadLocation. It loads every province, gathers each
     * province's cities into one flat cityList, then loads each city's districts, and attaches
     * child lists to their parent models. When a query returns null, the setter is skipped and the
     * model keeps its previous list.
     */
    public void initData() {
        // Created here, before MSG_INIT_DATA is posted, because the handler reads mLocationManager
        // when it processes that message.
        mLocationManager = new LocateManager(getContext());
        mDbAreaOperator = new DBAreaOperator(getContext());
        provinceList = mDbAreaOperator.slelectProvinceAllList();
        cityList = new ArrayList<>();
        districtList = new ArrayList<>();
        for (int i = 0; i < provinceList.size(); i++) {
            ProvinceModel provinceModel = provinceList.get(i);
            int id = provinceModel.getId();
            List<CityModel> citys = mDbAreaOperator.selectCitysByProId(id);
            if (citys != null) {
                cityList.addAll(citys);
                provinceModel.setCityList(citys);
            }
        }
        for (int i = 0; i < cityList.size(); i++) {
            CityModel cityModel = cityList.get(i);
            int id = cityModel.getId();
            List<DistrictModel> districts = mDbAreaOperator.selectDistrictsByCityId(id);
            if (districts != null) {
                cityModel.setDistrictList(districts);
            }
        }
        initProvinceDatas();
    }

    /**
     * Called by the handler with the stored location; the network call and parsing run on a new
     * thread.
     */
    public void getLocationId(BDLocation location) {
        final double x = location.getLatitude();
        final double y = location.getLongitude();
        // The query carries latitude and then longitude, joined by a comma, in Java's default
        // double formatting.
        final String url = "https://basic.ditu.aliyun.com/district?it=p&l=" + x + "," + y;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client=new DefaultHttpClient();
                try {
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    String result = EntityUtils.toString(entity);
                    JSONObject ob = new JSONObject(result);
                    // optString returns an empty string when "node" is absent, so only an explicit
                    // "errInfo" takes the error branch.
                    String Node = ob.optString("node");
                    if ("errInfo".equals(Node)) {
                        if (mLocationHandler != null) {
                            mLocationHandler.sendEmptyMessage(MSG_LOCATE_ERROR);
                        }
                    } else {

                        // A missing "list" or an empty array throws JSONException here, which the
                        // catch below turns into MSG_LOCATE_ERROR.
                        JSONArray array = ob.getJSONArray("list");

                        JSONObject object = array.getJSONObject(0);
                        if (object != null) {
                            mCode = object.getInt("i");
                            // mCurrentDistrictId is replaced before the checks below. If either
                            // map lookup misses, city and province stay as they were and an error
                            // is posted.
                            mCurrentDistrictId = mDbAreaOperator.getDistrictId(mCode);
                            Integer cityId = getCityIdByDistrictIdMap.get(mCurrentDistrictId);
                            Integer provinceId = cityId == null ? null : getProvinceIdByCityIdMap.get(cityId);
                            if (provinceId == null) {
                                if (mLocationHandler != null) {
                                    mLocationHandler.sendEmptyMessage(MSG_LOCATE_ERROR);
                                }
                                return;
                            }
                            mCurrentCityId = cityId;
                            mCurrentProvinceId = provinceId;
                            // mCurrentCityId and mCurrentProvinceId are already set on this thread
                            // when the message is queued, and updateListData reads them after it
                            // is handled.
                            Message msg = Message.obtain();
                            msg.arg1 = mCurrentDistrictId;
                            msg.what = MSG_NOTIFY;
                            if (mLocationHandler != null) {
                                mLocationHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (IOException e) {
                    if (mLocationHandler != null) {
                        mLocationHandler.sendEmptyMessage(MSG_LOCATE_ERROR);
                    }
                } catch (JSONException e) {
                    if (mLocationHandler != null) {
                        mLocationHandler.sendEmptyMessage(MSG_LOCATE_ERROR);
                    }
                } finally {
                    // Runs on every path, including the early return, and shuts down the client's
                    // connections.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    public LocationChangeListener getListener() {
        return mListener;
    }

    public void setListener(LocationChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Ids are sent as decimal strings, for example district 5 becomes "5", and an unset id becomes
     * "0". Latitude and longitude stay 0.0 when there is no location. Nothing happens without a
     * listener.
     */
    private void updateListData() {
        if (mListener != null) {
            QueryDoctorListParam param = new QueryDoctorListParam();
            param.areaId = "" + mCurrentDistrictId;
            param.cityId = "" + mCurrentCityId;
            param.provinceId = "" + mCurrentProvinceId;
            if (location != null) {
                param.latitude = location.getLatitude();
                param.longitude = location.getLongitude();

            }
            mListener.onLocationChanged(param);
        }
    }

    public void setLocationText(String province, String city, String disrict) {
        // Joins the three parts with hyphens, for example A-B-C, and logs the same string through
        // HandsomeLog.
        mTvLocation.setText(province + "-" + city + "-" + disrict);
        HandsomeLog.e("locationText:",province + "-" + city + "-" + disrict);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the view, and every case, including the TextView updates, runs there.
     */
    private Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_DATA: {
                    // When the splash has finished with a positive districtId, the stored area is
                    // shown before any new location arrives.
                    mCurrentDistrictId = SplashActivity.districtId;
                    boolean isFinished = SplashActivity.ISFINISH;
                    mTvLocation.setText("");
                    if (isFinished) {
                        if (mCurrentDistrictId > 0) {
                            //获取当前位置
                            mCurrentCityId = getCityIdByDistrictIdMap.get(mCurrentDistrictId);
                            mCurrentProvinceId = getProvinceIdByCityIdMap.get(mCurrentCityId);
                            mTvLocation.setText(mProvinceMap.get(mCurrentProvinceId) + "-" + mCityMap.get(mCurrentCityId) + "-" + mDistrictMap.get(mCurrentDistrictId));
                        }
                    }
                    // A cached location skips the Baidu client. Otherwise the client starts, and
                    // mLocationListener later queues MSG_LOCATED.
                    location = mLocationManager.getLocation();
                    if (location == null) {
                        LocationClient locationClient = mLocationManager.getLocationClient();
                        locationClient.registerLocationListener(mLocationListener);
                        locationClient.start();
                        Message message = Message.obtain();
                        message.what = MSG_LOCATING;
                        // Clears the text while locating; a fix that arrives first removes this
                        // message if it is still pending.
                        mLocationHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = MSG_LOCATED;
                        mLocationHandler.sendMessage(message);
                    }
                    break;
                }
                case MSG_LOCATING: {
                    mTvLocation.setText("");
                    break;
                }
                case MSG_LOCATED: {
                    // Starts the HTTP district lookup with the location stored in the field.
                    getLocationId(location);
                    break;
                }
                case MSG_LOCATE_ERROR:
                    // Shown for every failure path: an errInfo reply, a district that maps to no
                    // city or province, or an IO or JSON error.
                    Toast.makeText(getContext(), "定位失败", Toast.LENGTH_LONG).show();
                    break;
                case MSG_NOTIFY:
                    // Reached only after a lookup has resolved the district, city and province
                    // ids.
                    updateListData();
                    break;

            }
        }
    };

    /**
     * Registered only when no cached location existed. Each fix drops a pending MSG_LOCATING and
     * queues MSG_LOCATED, so every fix the client delivers starts another lookup.
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (mLocationHandler != null) {
                mLocationHandler.removeMessages(MSG_LOCATING);
                mLocationHandler.sendEmptyMessage(MSG_LOCATED);
            }
            location = bdLocation;
        }
    };

    /**
     * Value object handed to LocationChangeListener. updateListData writes its package-private
     * fields directly, and the setters serve other callers.
     */
    public static class QueryDoctorListParam implements Serializable {
        String provinceId;
        String cityId;
        String areaId;
        double latitude;
        double longitude;

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }
    }

    /**
     * Called on the handler's thread after each successful lookup, and only while a listener is
     * set.
     */
    public interface LocationChangeListener {
        void onLocationChanged(QueryDoctorListParam queryDoctorListParam);
    }

}
