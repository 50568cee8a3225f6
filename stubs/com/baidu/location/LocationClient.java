// Stand-in for the Baidu location SDK (not served): the device's position comes from the system
// properties location.latitude, location.longitude and location.province (default: Beijing);
// start() hands a fix to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private BDLocation mLastLocation;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted)
					return;
				mLastLocation = new BDLocation(
						Double.parseDouble(System.getProperty("location.latitude", "39.9340")),
						Double.parseDouble(System.getProperty("location.longitude", "116.4100")),
						System.getProperty("location.province", "北京市"),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
					listener.onReceiveLocation(mLastLocation);
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	public BDLocation getLastKnownLocation() {
		return mLastLocation;
	}
}
