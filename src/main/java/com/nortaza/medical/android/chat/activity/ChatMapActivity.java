/*
 * Shows a map screen for chat that can mark a location passed in through intent extras and can
 * return the device's current position to the caller. The map drives location through activate and
 * deactivate. activate starts AMap updates every 5000 ms or 10 m. The first fix that reaches
 * onLocationChanged is stored, the camera moves to it, and updates stop. The right-hand title
 * button returns latitude, longitude and address with RESULT_OK. The left button finishes without
 * a result. onPause tears down location updates.
 */
package com.nortaza.medical.android.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.base.MapBaseActivity;
import com.nortaza.medical.android.util.PToast;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 本类主要实现地图功能
 */
public class ChatMapActivity extends MapBaseActivity implements View.OnClickListener {
    /**
     * This is non-null only between activate and the first fix, stop or deactivate, so fixes that
     * arrive outside that window are ignored.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private LatLng location;
    private boolean mIsGetGPS = false;
    /**
     * This holds the address of the captured fix. The local address in onCreate is a different
     * variable, used only for the marker title.
     */
    private String address;
    private LocationManagerProxy mAMapLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_map_view);
        mapView = (MapView)findViewById(R.id.mapview);
        init(mapView,savedInstanceState);

        // Missing extras default to 0, and a marker is placed only when both values are non-zero.
        // This means a point with latitude or longitude exactly 0 is never marked.
        double laitide = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        String address = getIntent().getStringExtra("address");
        initView();
        if (laitide != 0 && longitude != 0) {
            LatLng loc = new LatLng(laitide, longitude);
            if (loc != null) {
                setMapItem(loc, address);
            }
        }
    }

    private void setMapItem(LatLng location, String name) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
        if (!TextUtils.isEmpty(name)) {
            marker.setTitle(name);
        }
        marker.setRotateAngle(0);
    }

    private void initView() {
        ((CommonTitleView) findViewById(R.id.title)).setTitle("地图");
        findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.toptile_left_rel).setOnClickListener(this);
        findViewById(R.id.toptitle_gird).setOnClickListener(this);
        findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.toptile_right_rel).setOnClickListener(this);
        ((TextView) findViewById(R.id.toptitle_btn_right)).setText("发送位置");
        findViewById(R.id.toptitle_btn_right).setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        if (mListener != null) {
            mListener.onLocationChanged(amapLocation);
            mIsGetGPS = true;
            // stop clears mListener and releases the manager, so only this first fix is kept as
            // the location to send.
            stop();
            location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            StringBuilder sb = new StringBuilder();
            // A null address becomes an empty string, and onClick then leaves out the address
            // extra.
            if(amapLocation.getAddress() != null) {
                sb.append(amapLocation.getAddress());
            }
            this.address = sb.toString();
            // The camera centres on the fix at zoom level 14.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
        }
    }

    /**
     * This does the same teardown as deactivate but skips the superclass call, so it can run from
     * inside the location callback.
     */
    private void stop() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        super.activate(listener);
        mListener = listener;
        // A new manager is created only when none exists, so calling activate again after stop or
        // deactivate restarts updates.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数是距离间隔(米)，第四个参数是定位监听者
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 5000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates are released whenever the activity leaves the foreground.
        deactivate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptile_right_rel:
            case R.id.toptitle_btn_right:
                // If no fix has arrived yet, a toast is shown and the screen stays open.
                if(location == null) {
                    PToast.showMsg(this, "暂无定位信息");
                    return;
                }
                Intent data = new Intent();
                // The result uses the same extra keys that onCreate reads, so a returned location
                // can be passed straight back in to show it.
                data.putExtra("latitude", location.latitude);
                data.putExtra("longitude", location.longitude);
                if(!TextUtils.isEmpty(address)) {
                    data.putExtra("address", address);
                }
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.toptile_left_rel:
            case R.id.toptitle_gird:
                finish();
                break;
        }
    }
}
