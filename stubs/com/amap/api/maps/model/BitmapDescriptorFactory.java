// Stand-in for the AMap 3D map SDK (not served): makes marker icons.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
