// Stand-in for the AMap 3D map SDK (not served): where the map camera looks.
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
