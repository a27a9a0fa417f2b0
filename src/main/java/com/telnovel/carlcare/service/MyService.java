/*
 * Clients bind, take the LocalBinder, call getService() and register a SysmsgListener. onCreate
 * registers the receiver and then starts the poll loop, and onDestroy undoes both. Each tick is
 * sent as an ordinary broadcast, and the service's own receiver turns it into onSysmsgReceived.
 * Only one listener is held, so a later setSysmsgListener replaces it and passing null silences
 * the callbacks.
 */
package com.telnovel.carlcare.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.telnovel.util.ContantUtil;

/**
 * Bound service that, from creation until destruction, broadcasts SYSTEM_MSG_ACTION every five
 * minutes and passes each such broadcast it receives on to the registered listener.
 */
public class MyService extends Service {
	
	/**
	 * The same string is used to send and to filter, so both uses depend on this single constant.
	 */
	public final static String SYSTEM_MSG_ACTION = "system.msg.action"; //刷新动作
	
	private final LocalBinder mBinder = new LocalBinder();
	private boolean             isPolling = false;       //是否执行轮询任务
	private SysmsgListener      mSysmsgListener = null;  
	private Handler             mSysMsgPollHandler = null;//刷新消息的Handler
	private Runnable            mSysMsgPollRunnable;
	
	/**
	 * Hands out the service instance itself, so callers invoke its methods directly in the same
	 * process.
	 */
	public class LocalBinder extends Binder {
		public MyService getService() {
			return MyService.this;
		}
	}

	private BroadcastReceiver  mSysmsgBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent gotit) {
			// Guards against a null intent before reading its action.
			if(gotit == null)
				return;
			
			final String act = gotit.getAction();
			if(SYSTEM_MSG_ACTION.equals(act)){
				// Ticks that arrive before a listener is set are dropped, not queued.
				if(mSysmsgListener != null){
					mSysmsgListener.onSysmsgReceived();
				}
			}
		}
	};
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			
			}
		}

		
	};
	
	public void onCreate()
	{
		super.onCreate();
		Log.i("TAG", "onCreate~~~~~~~~~~");
		IntentFilter sysmsgactFilter = new IntentFilter();
		sysmsgactFilter.addAction(MyService.SYSTEM_MSG_ACTION);
		// The receiver is registered before polling starts, so the first tick already has a
		// receiver.
		registerReceiver(mSysmsgBroadcastReceiver, sysmsgactFilter);
		
		pollSystemMessage();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("TAG", "onDestroy~~~~~~~~~~~");
		unregisterReceiver(mSysmsgBroadcastReceiver);
		// Breaks the self-reposting chain; mSysMsgPollHandler is non-null here because onCreate
		// always calls pollSystemMessage.
		mSysMsgPollHandler.removeCallbacks(mSysMsgPollRunnable);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		Log.i("TAG", "onStart~~~~~~");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("TAG", "onStartCommand~~~~~~~~~~~~");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i("TAG", "onUnbind~~~~~~~~~~~~~~~~");
		return super.onUnbind(intent);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.d("Telnovel", "onBind called.");
		// Every client receives the same binder instance.
		return mBinder;
	}

	public void setSysmsgListener(SysmsgListener listener)
	{
		mSysmsgListener = listener;
	}
	
	private void pollSystemMessage() {
		isPolling = true;
		// A no-argument Handler binds to the calling thread's looper, which is the main thread in
		// onCreate, so run() executes there.
		mSysMsgPollHandler = new Handler();
		mSysMsgPollRunnable = new Runnable() {
			public void run() {
				try {
					Intent updatesysmsgIntent = new Intent(MyService.SYSTEM_MSG_ACTION);
					sendBroadcast(updatesysmsgIntent);
					// Each run schedules the next one. If sendBroadcast throws, this repost is
					// skipped and polling stops for good.
					mSysMsgPollHandler.postDelayed(mSysMsgPollRunnable, ContantUtil.POLL_MSG_INTERVAL_LEN);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		// The first broadcast fires after one full interval, not immediately.
		mSysMsgPollHandler.postDelayed(mSysMsgPollRunnable, ContantUtil.POLL_MSG_INTERVAL_LEN);
	}
	
	
}
