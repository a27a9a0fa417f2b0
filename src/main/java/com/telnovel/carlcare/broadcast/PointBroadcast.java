/*
 * Wraps one receiver for broadcasts whose action is "ACTION_POINT_NOTIFY" and passes each received
 * action string to a single optional listener. The receiver object is created once in the
 * constructor and the same object is handed to both register and unregister, on the stored
 * context. The listener is read when a broadcast arrives, so it can be set or replaced before or
 * after registering.
 */
package com.telnovel.carlcare.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PointBroadcast {

	private PointNotifyListener mPointNotifyListener;
	private MyBroadcastReceiver myBroadcastReceiver;
	private Context mContext;
	public PointBroadcast(Context context)
	{
		mContext = context;
		myBroadcastReceiver = new MyBroadcastReceiver(); 
	}
	
	public void setPointNotifyListener(PointNotifyListener pointNotifyListener) {
		this.mPointNotifyListener = pointNotifyListener;
	}
	
	/**
	 * 服务点通知
	 */
	public  void RegistPointBroadcastReceiver() {
	     IntentFilter myIntentFilter = new IntentFilter();  
	     myIntentFilter.addAction("ACTION_POINT_NOTIFY");
	      //注册广播        
	     mContext.registerReceiver(myBroadcastReceiver, myIntentFilter); 
	}
	
	public  void unRegistPointBroadcast() {
		if (myBroadcastReceiver != null) {
			mContext.unregisterReceiver(myBroadcastReceiver);
		}
	}
	
	//广播接收器
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Without a listener the broadcast is received and dropped.
			if (mPointNotifyListener != null) {
				mPointNotifyListener.onPointNotify(action);
			}
		}
	}

}
