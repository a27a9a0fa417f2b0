package com.telnovel.carlcare.broadcast;

public interface PointNotifyListener {

	/**
	 * point holds the broadcast's action string, as PointBroadcast passes it.
	 */
	public void onPointNotify(String point);
}
