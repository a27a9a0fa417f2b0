/*
 * Stand-in for the Baidu location SDK (com.baidu.location), holding only the members the app
 * calls. Requests GPS updates from Android's LocationManager every scan span and hands each fix,
 * on the main thread, to the registered listeners until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private LocationManager mLocationManager;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation bdLocation = new BDLocation(location);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(bdLocation);
			}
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
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * Without the location permission or a GPS provider no fix is delivered, as with the SDK.
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		try {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0,
					mLocationListener, Looper.getMainLooper());
			mStarted = true;
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission", e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "no gps provider", e);
		}
	}

	public void stop() {
		if (mStarted) {
			mLocationManager.removeUpdates(mLocationListener);
			mStarted = false;
		}
	}

	public boolean isStarted() {
		return mStarted;
	}
}
