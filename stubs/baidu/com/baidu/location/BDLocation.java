/*
 * Stand-in for the Baidu location SDK (com.baidu.location), holding only the members the app
 * calls. Wraps an android.location.Location; coordinates are as the provider reports them.
 */
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	private double latitude;
	private double longitude;
	private double altitude;
	private long time;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
		time = location.getTime();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
