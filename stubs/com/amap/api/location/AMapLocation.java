// Stand-in for the AMap location SDK (not served): a fix taken from the system properties location.latitude, location.longitude and location.address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String address;

	AMapLocation(String provider) {
		super(provider);
		setLatitude(Double.parseDouble(System.getProperty("location.latitude", "39.9340")));
		setLongitude(Double.parseDouble(System.getProperty("location.longitude", "116.4100")));
		address = System.getProperty("location.address", "北京市东城区");
	}

	public String getAddress() {
		return address;
	}
}
