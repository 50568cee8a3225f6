// Stand-in for the Baidu location SDK (not served): one fix, as LocationClient makes it.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mProvince;
	private final String mTime;

	BDLocation(double latitude, double longitude, String province, String time) {
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mTime = time;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getTime() {
		return mTime;
	}
}
