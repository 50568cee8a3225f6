/*
 * Base for activities that show a 2D map. A subclass calls init with its MapView and saved state
 * before the first onResume, because the lifecycle overrides below use mapView. The base then
 * forwards resume, pause, state saving and destroy to the map view. The location callbacks are
 * empty here, so a subclass overrides them to act on fixes.
 */
package com.nortaza.medical.android.client.base;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.nortaza.medical.android.reservation.BaseActivity;

/**
 * 2D地图页面基类：init之后地图以本页面为定位源并打开定位图层，地图的生命周期随页面
 */
public class MapBaseActivity extends BaseActivity implements LocationSource, AMapLocationListener {
	protected MapView mapView;
	protected AMap aMap;

	/**
	 * mapView.onCreate must run before getMap; afterwards this activity is the map's location
	 * source and the my-location layer is on.
	 */
	protected void init(MapView mapView, Bundle savedInstanceState) {
		this.mapView = mapView;
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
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

	/**
	 * The listener is not kept, so the my-location layer gets no position from this class alone.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
	}

	@Override
	public void deactivate() {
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
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
