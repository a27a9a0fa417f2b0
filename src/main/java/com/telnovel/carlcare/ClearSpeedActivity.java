/*
 * Shows background app processes with their memory use and lets the user kill the checked ones in
 * one tap, while a circular bar and text show how much system memory is in use. onCreate starts a
 * worker thread that reads the memory figures and builds the process list, and mHandler hands that
 * list to the UI thread. There it is copied into the adapter's list and the view is refreshed.
 * Clearing runs on another thread that walks mTempAppList, kills checked processes and posts a
 * copy of what remains after each kill.
 */
package com.telnovel.carlcare;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.customview.HoloCircularProgressBar;
import com.telnovel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ClearSpeedActivity extends BaseActivity {

	/**
	 * Rows shown by the adapter; replaced only in handleMessage, so the ListView sees changes on
	 * the UI thread together with notifyDataSetChanged.
	 */
	private List<RunningAppInfo> mRunningAppinfoList;
	/**
	 * Working list filled by getRunningAppInfo and shrunk by the clearing thread; it holds the
	 * same RunningAppInfo objects that are copied into mRunningAppinfoList, so toggling isChecked
	 * on a row also marks the entry here.
	 */
	private List<RunningAppInfo> mTempAppList;
	private ListView mListView;
	private AppListAdapter mAdapter;
	private PackageManager mPackageManager;
	private ActivityManager mActivityManager;

	private Button mClearButton;
	private HoloCircularProgressBar mProgressBar;
	private ObjectAnimator mProgressBarAnimator;
	private TextView mPercentTextView;

	private int mTotalMemory;
	/**
	 * Available system memory in bytes, taken from MemoryInfo.availMem.
	 */
	private long mAvariableMemory;
	/**
	 * Share of total memory in use as a whole percentage from 0 to 100.
	 */
	private int mUsedMemory;
	/**
	 * Running byte total of the checked entries: added per process while scanning, adjusted on
	 * each toggle, reset to 0 when clearing finishes or fails.
	 */
	private int mClearMemory;

	/**
	 * MSG_UPDATE carries the first scan and MSG_UPDATE_APP the list left after each kill; both are
	 * handled the same way.
	 */
	private static final int MSG_UPDATE = 1;
	private static final int MSG_CLEAR_FINISH = 2;
	private static final int MSG_UPDATE_APP = 3;
	private static final int MSG_FAILED = 4;
	private Thread mMyThread;
	private boolean mIsGetRunApp = false;
	/**
	 * Built with the default constructor on the UI thread, so handleMessage runs on the main
	 * looper; worker threads post here because views may only be touched on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE:
				// A null list, returned when no ActivityManager is available, leaves the rows as
				// they are but still refreshes the memory text and enables the button.
				if (msg.obj != null) {
					List<RunningAppInfo> apps = (List<RunningAppInfo>) msg.obj;
					mRunningAppinfoList.clear();
					mRunningAppinfoList.addAll(apps);
					mAdapter.notifyDataSetChanged();
				}
				updateInfo();
				mIsGetRunApp = false;
				// The button stays disabled from onCreate until this first list arrives, so
				// clearing cannot start before mTempAppList is built.
				mClearButton.setClickable(true);
				break;
			case MSG_CLEAR_FINISH:
				Toast.makeText(ClearSpeedActivity.this, getString(R.string.clear_over), Toast.LENGTH_SHORT).show();
				mClearMemory = 0;
				// With no rows left the button stays unclickable; otherwise unchecked rows remain
				// and it is enabled again.
				if (mRunningAppinfoList.size() == 0) {
					mClearButton.setClickable(false);
					mClearButton.setText(getString(R.string.one_key_clear));
				} else {
					mClearButton.setClickable(true);
				}
				break;
			case MSG_UPDATE_APP:
				if (msg.obj != null) {
					List<RunningAppInfo> apps = (List<RunningAppInfo>) msg.obj;
					mRunningAppinfoList.clear();
					mRunningAppinfoList.addAll(apps);
					mAdapter.notifyDataSetChanged();
				}
				updateInfo();
				mIsGetRunApp = false;
				mClearButton.setClickable(true);
				break;
			case MSG_FAILED:
				Toast.makeText(ClearSpeedActivity.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
				mClearMemory = 0;
				Log.d("ClearSpeedActivity", "MSG_FAILED->Clear error!");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * BaseActivity's network callback; this screen takes no action on it.
	 */
	@Override
	public void onNetworkAction(String type, Intent intent, BroadcastReceiver broadcastReceiver) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_speed);
		
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.clear_speedup));

		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Both lists exist before the scan thread starts, because the adapter reads
		// mRunningAppinfoList and getRunningAppInfo clears mTempAppList.
		mRunningAppinfoList = new ArrayList<ClearSpeedActivity.RunningAppInfo>();
		mTempAppList = new ArrayList<ClearSpeedActivity.RunningAppInfo>();
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new AppListAdapter();
		mListView.setAdapter(mAdapter);
		
		mClearButton = (Button) findViewById(R.id.btn_clear);
		mClearButton.setClickable(false);
		mClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before starting so a second tap cannot launch another clearing thread
				// at the same time; handleMessage turns it back on.
				mClearButton.setClickable(false);
				clearMemoryOnekey();
			}
		});

		mPercentTextView = (TextView) findViewById(R.id.tv_percent);
		
		mProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);

		// Memory figures and the process list are read off the UI thread, and the list reaches the
		// screen only by way of mHandler.
		mMyThread = new Thread(new Runnable() {

			@Override
			public void run() {
				getTotalMomeryInfo();
				List<RunningAppInfo> appInfos = getRunningAppInfo();
				Message msg = new Message();
				msg.obj = appInfos;
				msg.what = MSG_UPDATE;
				mHandler.sendMessage(msg);
			}
		});
		mIsGetRunApp = true;
		mMyThread.start();
	}

	/**
	 * Kills every checked entry of mTempAppList on a background thread. Walking from the end lets
	 * remove(i) drop an entry without shifting the indices still to visit: with three entries
	 * where 2 and 0 are checked, 2 is removed, 1 is skipped, then 0 is removed. After each kill it
	 * refreshes the memory figures, posts a copy of the remaining list and pauses 100 ms. At the
	 * end it sends MSG_CLEAR_FINISH; if an exception leaves the loop, that message is not sent.
	 */
	@SuppressWarnings("unchecked")
	private void clearMemoryOnekey() {

		// Nothing to clear; the button stays disabled, since the click handler has already turned
		// it off.
		if (mTempAppList == null || mTempAppList.size() < 1) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mTempAppList == null || mTempAppList.size() < 1) {
						return;
					}

					String pkName;
					for (int i = mTempAppList.size() - 1; i >= 0; i--) {
						// Stops the loop if the index has fallen outside the list's current size.
						if (i < 0 || i >= mTempAppList.size() || mTempAppList.size() < 1) {
							return;
						}
						RunningAppInfo app = mTempAppList.get(i);
						if (app == null) {
							continue;
						}
						if (app.isChecked) {

							pkName = app.packageName;
							ActivityManager mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
							// Signals the pid directly, then asks the system to end the package's
							// background processes.
							android.os.Process.killProcess(app.pid);
							mgr.killBackgroundProcesses(pkName);
							
							// Refreshes mUsedMemory and mAvariableMemory so the next UI update
							// shows memory after this kill.
							getTotalMomeryInfo();

							mTempAppList.remove(i);
							Message msg = new Message();
							// Posts a copy, so the UI thread's addAll does not read mTempAppList
							// while this thread keeps removing from it.
							msg.obj = new ArrayList<RunningAppInfo>(mTempAppList);
							msg.what = MSG_UPDATE_APP;
							mHandler.sendMessage(msg);
							Thread.sleep(100);

						}
					}
					mHandler.sendEmptyMessage(MSG_CLEAR_FINISH);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (IndexOutOfBoundsException e2) {
					e2.printStackTrace();
				} catch (UnsupportedOperationException e3) {
					e3.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Pushes the memory fields into the views: available bytes through CommonUtils.getSizeName,
	 * and the used percentage into the used_memory format string and the progress bar. The second
	 * setProgress call is the one that stands, with a 0 to 1 fraction, so 63 percent becomes 0.63.
	 */
	private void updateInfo() {

		TextView memDetail = (TextView) findViewById(R.id.memmory_detail);
		String useableMemory = getString(R.string.avariable_memory);
		useableMemory += CommonUtils.getSizeName(mAvariableMemory);
		memDetail.setText(useableMemory);

		mProgressBar.setProgress(mUsedMemory);
		mProgressBar.setProgress((float) mUsedMemory / 100);
		
		String percentStr = getString(R.string.used_memory);
		percentStr = String.format(percentStr, mUsedMemory);
		mPercentTextView.setText(percentStr);

		String clearStr = getString(R.string.one_key_clear);
		mClearButton.setText(clearStr);
	}

	/**
	 * Stores the used share as a truncated percentage: with totalMem 4,000,000,000 and availMem
	 * 1,500,000,000 bytes, 2,500,000,000 × 100 / 4,000,000,000 gives 62. The product is taken in
	 * long arithmetic before dividing, so byte counts of this size do not overflow. totalMem needs
	 * API level 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public void getTotalMomeryInfo() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		if (mi != null) {
			mUsedMemory = (int) ((mi.totalMem - mi.availMem) * 100 / mi.totalMem);
			mAvariableMemory = mi.availMem;
		}
	}

	/**
	 * Rebuilds mTempAppList from the running processes and returns that same list object, not a
	 * copy. A process is added only if its process name resolves as an installed package; other
	 * names throw NameNotFoundException and are left out. Each added entry starts checked, with
	 * its private dirty Dalvik heap converted from kilobytes to bytes, so 2,048 becomes 2,097,152.
	 * Returns null only when no ActivityManager is available.
	 */
	public List<RunningAppInfo> getRunningAppInfo() {

		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (mActivityManager == null) {
			return null;
		}

		PackageManager pm = getPackageManager();

		List<RunningAppProcessInfo> runningAppInfoList = mActivityManager.getRunningAppProcesses();

		if (mTempAppList == null) {
			mTempAppList = new ArrayList<ClearSpeedActivity.RunningAppInfo>();
		}
		mTempAppList.clear();
		for (RunningAppProcessInfo appInfo : runningAppInfoList) {

			// Only processes less important than visible ones are offered for cleaning
			if (appInfo.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				continue;
			}

			try {
				RunningAppInfo temp = new RunningAppInfo();
				PackageInfo info = pm.getPackageInfo(appInfo.processName, 0);
				int pid = appInfo.pid;
				temp.packageName = appInfo.processName;
				temp.appName = info.applicationInfo.loadLabel(pm).toString();
				int[] myMempid = new int[] { pid };

				Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
				int memSize = memoryInfo[0].dalvikPrivateDirty;
				temp.memSize = memSize * 1024;
				temp.pid = pid;
				temp.isChecked = true;
				// Every listed process starts checked, so its size counts toward mClearMemory
				// straight away.
				mClearMemory += temp.memSize;
				if (temp != null) {
					mTempAppList.add(temp);
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return mTempAppList;
	}

	/**
	 * Binds mRunningAppinfoList to row views, reusing recycled views through their ViewHolder tag.
	 */
	class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRunningAppinfoList == null ? 0 : mRunningAppinfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRunningAppinfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			RunningAppInfo app = mRunningAppinfoList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_running_app_layout, null);

				holder.name = (TextView) convertView.findViewById(R.id.app_name);
				holder.memSize = (TextView) convertView.findViewById(R.id.app_mem_size);
				holder.selectBtn = (ImageView) convertView.findViewById(R.id.app_select);
				// One listener serves every row; it finds its row from the clicked view's
				// position, so a recycled view needs no new listener.
				holder.selectBtn.setOnClickListener(selectOnClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(app.appName);
			holder.memSize.setText(CommonUtils.getSizeName(app.memSize));

			// The checkbox image is set from isChecked on every bind, so a recycled view never
			// keeps the previous row's state.
			if (app.isChecked) {
				holder.selectBtn.setBackgroundResource(R.drawable.selbox_sel);
			} else {
				holder.selectBtn.setBackgroundResource(R.drawable.selbox_nosel);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView memSize;
			ImageView selectBtn;
		}

		/**
		 * Flips isChecked on the row's RunningAppInfo, the same object held in mTempAppList, so
		 * the clearing thread sees the choice; the image is changed in place rather than by
		 * refreshing the whole list.
		 */
		OnClickListener selectOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int poistion = mListView.getPositionForView(v);

				RunningAppInfo app = mRunningAppinfoList.get(poistion);

				ImageView btn = (ImageView) v.findViewById(R.id.app_select);
				if (app.isChecked) {
					btn.setBackgroundResource(R.drawable.selbox_nosel);
					mClearMemory -= app.memSize;
					app.isChecked = false;
				} else {
					btn.setBackgroundResource(R.drawable.selbox_sel);
					mClearMemory += app.memSize;
					app.isChecked = true;
				}
			}
		};
	}

	/**
	 * One process that can be cleared; memSize is in bytes and isChecked marks it for the next
	 * clear.
	 */
	class RunningAppInfo {
		String packageName;
		String appName;
		long memSize;
		int pid;
		boolean isChecked;
	}

	public void onDestory() {
		super.onDestroy();
		mIsGetRunApp = false;
	}

}
