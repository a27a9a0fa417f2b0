package com.telnovel.carlcare.broadcast;

public interface PointNotifyListener {

	/**
	 * action holds the broadcast's action string, as PointBroadcast passes it.
	 */
	public void onPointNotify(String action);
}
