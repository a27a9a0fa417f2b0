/*
 * Stand-in for the Baidu location SDK (com.baidu.location), holding only the members the app
 * calls. Fixes come from Android's LocationManager; see LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
