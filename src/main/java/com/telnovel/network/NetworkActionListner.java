/*
 * Callback taking a network action name, its result intent and a BroadcastReceiver.
 */
package com.telnovel.network;

import android.content.BroadcastReceiver;
import android.content.Intent;

public interface NetworkActionListner {
	
	public void onNetworkAction(String action, Intent intentResult, BroadcastReceiver receiver);
}
