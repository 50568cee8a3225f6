// Stand-in for the AMap 3D map SDK (not served): a marker on the map, keeping its options and the map it is on.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> map;
	private float rotateAngle;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	/** Takes the marker off the map that holds it. */
	public void remove() {
		map.remove(this);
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
