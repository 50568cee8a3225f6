// Stand-in for the AMap 3D map SDK (not served): a marker icon, kept as its hue.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
