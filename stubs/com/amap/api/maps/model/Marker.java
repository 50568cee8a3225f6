// Stand-in for the AMap 3D map SDK (not served): a marker on the map, keeping its options.
package com.amap.api.maps.model;

public class Marker {
	private final MarkerOptions options;
	private float rotateAngle;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}
}
