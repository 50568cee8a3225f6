// Stand-in for the AMap location SDK (not served): each request delivers one AMapLocation fix on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(new AMapLocation(provider));
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}
