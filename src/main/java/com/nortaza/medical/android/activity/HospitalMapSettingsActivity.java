/*
 * Shows the user's position and nearby hospitals on an AMap map, and lets the user open a hospital
 * list or one hospital's details. Enabling my-location makes the map call activate, which starts
 * location updates. The first fix in onLocationChanged drops a "my location" marker and calls
 * lodaData, which stops updates and requests hospitals around that point. The response reaches
 * callback, which stores hospitalInfos and redraws hospital markers through setMapItems. Later
 * finished camera moves reload hospitals around the new map centre. The stored list and the intent
 * extras are passed on to the list and detail screens.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.HospitalInfo;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.GetOrgInfosRequest;
import com.nortaza.medical.android.net.GetOrgInfosResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;

public class HospitalMapSettingsActivity extends BaseActivity implements
		View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,AMap.OnCameraChangeListener{
	private TextView right_btn;
	private MapView mapView;
	private AMap aMap;

	/**
	 * Set only by drawMarkers; camera-driven reloads use a local LatLng and leave this field
	 * unchanged.
	 */
	private LatLng latlng;//保存当前位置的经纬度
	/**
	 * Null until the first successful response, and onClick treats null as "no hospitals found".
	 */
	private ArrayList<HospitalInfo> hospitalInfos;
	/**
	 * Markers drawn by setMapItems, kept so the next response can remove them before adding new
	 * ones; the user's own marker is never added here.
	 */
	private ArrayList<Marker> hospitalMarkers = new ArrayList<Marker>();
	/**
	 * Read from the launching intent and forwarded unchanged, together with isHomePage and doseId,
	 * to the list and detail screens.
	 */
	private UserInfo userInfo;
	private boolean isHomePage;
	private int doseId;
	
	/**
	 * Non-null only between activate and deactivate; onLocationChanged ignores any fix that
	 * arrives while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and destroyed and nulled in deactivate, so a later activate
	 * builds a fresh one.
	 */
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Lets onCameraChangeFinish skip its first call; after that every finished camera move reloads
	 * hospitals.
	 */
	private boolean isFirstRun=true;
	

	/**
	 * The list button only opens the list once this callback has stored a non-null list. Errors
	 * only show a toast, so hospitalInfos keeps its previous value or stays null.
	 */
	private IUpdateData callback = new IUpdateData() {

		@Override
		public void updateUi(Object response) {
			GetOrgInfosResponse getOrgInfosResponse = new GetOrgInfosResponse();
			// Parses the raw response text; the parsed list is then read from the response
			// object's hospitalInfos field.
			getOrgInfosResponse.paseRespones(response.toString());
			hospitalInfos = getOrgInfosResponse.hospitalInfos;
			setMapItems(hospitalInfos);
		}

		@Override
		public void handleErrorData(String errorMessage) {
			Toast.makeText(HospitalMapSettingsActivity.this, errorMessage, Toast.LENGTH_LONG).show();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		mapView = (MapView) findViewById(R.id.bmapsView);
		// MapView needs the activity lifecycle forwarded to it, as done here and in onResume,
		// onPause and onDestroy.
		mapView.onCreate(savedInstanceState);
		Intent infointent = getIntent();
		userInfo=(UserInfo)infointent.getSerializableExtra("userInfo");
		isHomePage = infointent.getBooleanExtra("isHomePage", false);
		// Falls back to 0 when the extra is absent.
		doseId=infointent.getIntExtra("doseId", 0);

		CommonTitleView common = (CommonTitleView) findViewById(R.id.title);
		common.setTitle("选择医院");
		right_btn = (TextView) findViewById(R.id.toptitle_btn_right); 
		right_btn.setText("列表");
		
		
		RelativeLayout toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptitle_rel.setVisibility(View.VISIBLE);
		toptitle_rel.setOnClickListener(this);
		
		View right_rel=findViewById(R.id.toptile_right_rel);
		right_rel.setVisibility(View.VISIBLE);
		right_rel.setOnClickListener(this);
		// Runs after mapView.onCreate so that getMap returns a map to configure.
		init();

	}

	private void init() {
		// The null check keeps the listeners from being registered twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		// Registering this activity as the LocationSource and then enabling my-location is what
		// makes the map call activate and deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnCameraChangeListener(this);
		
	}

	@Override
	// 定位成功后回调函数
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
		
			// This marker gets snippet "0", which onInfoWindowClick uses to tell it apart from
			// hospital markers, whose snippet holds a hospital id.
			drawMarkers(aLocation.getLatitude(),aLocation.getLongitude());
			
			// lodaData removes location updates, so only the first fix after each activate draws a
			// marker and loads hospitals.
			lodaData(aLocation.getLatitude(),aLocation.getLongitude());
		}

	}

	public void drawMarkers(double latitude,double longitude) {

		latlng = new LatLng(latitude, longitude);
	
		Marker marker = aMap.addMarker((new MarkerOptions()).position(latlng)
				.title("我的位置").snippet("0").icon(BitmapDescriptorFactory.defaultMarker(0))
				.perspective(true).draggable(true));
		
		marker.setRotateAngle(0);

	}



	private void lodaData(double latitude,double longitude) {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
		// Requests hospitals around the given coordinates, passing 2000 as the first constructor
		// argument.
		GetOrgInfosRequest getOrgInfosRequest=new GetOrgInfosRequest(2000, latitude, longitude);
		
		HttpHomeLoadDataTask loadData = new HttpHomeLoadDataTask(this,
				callback, "GetOrgInfosRequest", false, false,"");
		loadData.execute(getOrgInfosRequest);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		
		// A new view is built for each marker; because this returns non-null, the map uses it as
		// the whole window and does not consult getInfoContents.
		View  infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	private void render(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.textcache));
		
		// A null or empty title leaves the layout's own text in place.
		if (title != null && !title.equals("")) {
			titleUi.setText(title);
		} 
	}
	
	//添加周边医院到Maker
	private void setMapItems(ArrayList<HospitalInfo> hospitalInfos) {
		// Clearing first means repeated loads replace the hospital markers instead of stacking
		// them.
		for (Marker old : hospitalMarkers) {
			old.remove();
		}
		hospitalMarkers.clear();

		// An empty list just leaves the map with no hospital markers.
		for (int i=0;i<hospitalInfos.size();i++) {
			HospitalInfo hospitalInfo=hospitalInfos.get(i);
			LatLng latlng = new LatLng(hospitalInfo.latitude, hospitalInfo.longitude);
			
			// The snippet stores the hospital id as decimal text, read back by onInfoWindowClick;
			// for example, id 57 becomes "57" and parses back to 57.
			Marker marker = aMap.addMarker((new MarkerOptions()).position(latlng)
			     .title(hospitalInfo.org_name).snippet(Integer.valueOf(hospitalInfo.id).toString())
			     .icon(BitmapDescriptorFactory.defaultMarker(240)));
			hospitalMarkers.add(marker);
			
			marker.setRotateAngle(0);
			
		}

	}
	

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Asks the "lbs" provider for updates, with 5000 ms and 10 m as the minimum time and
			// distance between them.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 5000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Nulled outside the if, so the next activate always creates a new manager.
		mAMapLocationManager = null;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// 开始拖动
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		// 拖动中

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// 拖动结束
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates when the screen is left and clears mListener, so late fixes are
		// ignored.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptile_right_rel:
			// Only null is refused here; a non-null empty list still opens the list screen.
			if (hospitalInfos != null) {
				Intent intent = new Intent(this,
						HospitalListSettingsActivity.class);
				intent.putExtra("hospitalInfos", hospitalInfos);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("doseId", doseId);
				intent.putExtra("isHomePage", isHomePage);
				startActivity(intent);
			}else {
				Toast.makeText(this, "你附近暂时没有找到社区医院", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// 改变中心重新获取数据
		if (isFirstRun) {
			isFirstRun=false;
		}else {
			// The target is the map centre after a pan or zoom; for example, dragging to a new
			// area reloads hospitals there.
			LatLng latlng = cameraPosition.target;
			lodaData(latlng.latitude, latlng.longitude);
		}
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
      // The own-location marker (snippet "0") has no detail screen, so a click on its window does
      // nothing.
      if (!marker.getSnippet().equals("0")) {
    	  Intent intent = new Intent(this, HospitalDetailSettingsActivity.class);
			intent.putExtra("hospitalInfos", hospitalInfos);
			intent.putExtra("id", Integer.parseInt(marker.getSnippet()));
			intent.putExtra("userInfo", userInfo);
			intent.putExtra("doseId", doseId);
			intent.putExtra("isHomePage", isHomePage);
			startActivity(intent);
		}
       
	}
}
