/*
 * Shows the repair-appointment page for service points. A GPS switch drives a Baidu
 * LocationClient, and its first non-zero fix starts a reverse-geocode request for the city label
 * and a scan of the cached point list for the two nearest points. A search box filters that same
 * list on a background task and marks each match in red. The switch position, a first-use flag and
 * the last keyword are kept in SharedPreferences between visits. onCreate must run initGPSLocation
 * before loadDatas, because loadDatas reads the isGPSOpened value that updatePosition sets, and a
 * point-update broadcast reloads the list and recomputes the nearest two.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telnovel.carlcare.adapter.NearestPointAdapter;
import com.telnovel.carlcare.adapter.PointSearchAdapter;
import com.telnovel.carlcare.broadcast.PointBroadcast;
import com.telnovel.carlcare.broadcast.PointNotifyListener;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.AddressInfo;
import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.customview.ExpListView;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.EmojiInputFilter;
import com.telnovel.util.PhoneDeviceInfo;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 维修预约点
 *
 */
public class FixAppointmentActivity extends BaseActivity {
	// 简单日志输出
	private static final String TAG = "GpsActivity";
	/**
	 * Tolerance for isZeroData: a coordinate within 1e-16 of zero counts as zero, so a fix of 0.0,
	 * 0.0 is treated as no position.
	 */
	private static final double EPSINON = 1.e-16;
	// 纬度
	private double mLatitude = 0.0;
	// 经度
	private double mLongitude = 0.0;
	// GPS开关状态
	private ToggleButton mToggleButton;
	/**
	 * Used only to ask whether the GPS provider is enabled in system settings (updatePosition,
	 * changeGPS).
	 */
	private LocationManager lm;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Created once by getListener, so the same instance is registered with the client.
	 */
	private MyLocationListener mLocationListener;
	// Starts the location client after a delay; removed at onDestroy.
	private Runnable mOpenGPSRunnable;
	// 是否打开GPS,只有在GPS打开的状态下，才会实时检测位置
	private boolean isGPSOpened = false;
	/**
	 * Set when the saved state says GPS was on but the provider is now off.
	 */
	private boolean isQueryOpen = false;// 查询到已打开gps
	// 当前位置
	private RelativeLayout mPositionLayout;
	private TextView mPositionTextView;
	// 刷新gps的状态的控件
	private ProgressBar mProgressBar;
	// 其他网点
	private RelativeLayout mOtherOutletsLayout;
	/**
	 * Registered in onCreate and unregistered in onDestroy; its listener reloads the points.
	 */
	private PointBroadcast mPointBroadcast;
	/**
	 * Read by the search task and the nearest-point scan; while null, a search returns no result.
	 */
	private ArrayList<PointInfo> mPointList = null;
	/**
	 * The latest search; any earlier one is cancelled before a new one starts, so a cancelled task
	 * never reaches onPostExecute and cannot overwrite newer results.
	 */
	private SearchAsyncTask mSearchAsyncTask;
	// 搜索
	private EditText mSearchEditText;
	private ImageButton mSearchBtn;
	private LinearLayout mSearchLayout;// 搜索结果
	private TextView mEmptyTextView;
	private ExpListView mSearchListView;// 搜索结果listView显示
	/**
	 * Backing list shared with mPointSearchAdapter; it is changed in place, so every change must
	 * be followed by notifyDataSetChanged.
	 */
	private List<PointInfo> mSearchList;
	private PointSearchAdapter mPointSearchAdapter;
	// 输入的搜索关键词
	private String mKeyword;
	/**
	 * Shown whenever mSearchLayout is hidden, and hidden whenever results are shown.
	 */
	private LinearLayout mContentLayout;
	/**
	 * Set from the SIM country and sent to OtherPointsActivity as "country_key"; it stays null
	 * when the SIM is not ready.
	 */
	private String mCountry; // 通过国家code获取国家名称
	private InputMethodManager imm;
	// 距离最近的两个网点
	private ExpListView mListView;
	// 距离最近网点数据，目前是获得距离最近的两个网点
	private List<PointInfo> mNearestList = new ArrayList<PointInfo>();
	// 离最近网点Adapter
	private NearestPointAdapter mAdapter;
	/**
	 * Gate for onReceiveLocation: while true, the next non-zero fix triggers the geocode request
	 * and the nearest-point scan.
	 */
	private boolean isFirstLocation = true;
	private String isFirstUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置UI界面
		setContentView(R.layout.activity_fixappointment);
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.book_fix));
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 返回按钮
		findViewById(R.id.title_btn_back).setOnClickListener(
				new View.OnClickListener() {
					// The back arrow first leaves the search results for the main content; only
					// when no results are shown does it leave the page.
					@Override
					public void onClick(View view) {
						// 如果是搜索结果界面
						if (mSearchLayout.getVisibility() == View.VISIBLE) {
							mSearchList.clear();
							mSearchLayout.setVisibility(View.GONE);
							mContentLayout.setVisibility(View.VISIBLE);
							imm.hideSoftInputFromWindow(
									mSearchEditText.getWindowToken(), 0);
						} else {
							onBackPressed();
						}
					}
				});
		// GPS开关
		mToggleButton = (ToggleButton) findViewById(R.id.gps_switch);
		// 当前位置布局
		mPositionLayout = (RelativeLayout) findViewById(R.id.layout_currentposition);
		mPositionTextView = (TextView) findViewById(R.id.tv_currentpoint);
		// 刷新GPS
		mProgressBar = (ProgressBar) findViewById(R.id.progress_refresh);
		// 搜索
		mSearchEditText = (EditText) findViewById(R.id.tv_search_point);
		mSearchBtn = (ImageButton) findViewById(R.id.btn_search);

		// An empty keyword opens an empty result page, where the empty view text shows, rather
		// than returning to the content as the text watcher does.
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mKeyword = mSearchEditText.getText().toString();
				if (TextUtils.isEmpty(mKeyword)) {
					mSearchList.clear();
					mPointSearchAdapter.notifyDataSetChanged();
					mSearchLayout.setVisibility(View.VISIBLE);
					mContentLayout.setVisibility(View.GONE);
				} else {
					// Cancels the running search so its stale results are not posted.
					if (mSearchAsyncTask != null) {
						mSearchAsyncTask.cancel(true);
					}
					mSearchAsyncTask = new SearchAsyncTask();
					// The 0 argument is not read; the task reads mKeyword itself.
					mSearchAsyncTask.execute(0);
				}
			}
		});

		// Only with a ready SIM: the MCC is mapped to a country code through the mnc2country JSON,
		// then to a country name through the country2mnc list, and that name pre-fills the search
		// box.
		if (PhoneDeviceInfo.getSimState(this) == TelephonyManager.SIM_STATE_READY) {
			String mcc = PhoneDeviceInfo.getMcc();
			Gson gson = new Gson();
			Type type = new TypeToken<List<CountryToMnc>>() {
			}.getType();
			List<CountryToMnc> countryToMncList = gson.fromJson(
					PhoneDeviceInfo.rawFileToJson(getResources()
							.openRawResource(R.raw.country2mnc)), type);
			JsonObject countryCodeObj = gson.fromJson(
					PhoneDeviceInfo.rawFileToJson(getResources()
							.openRawResource(R.raw.mnc2country)),
					JsonObject.class);
			String pcc = PhoneDeviceInfo.getCountryPcc(mcc, countryCodeObj);
			mCountry = PhoneDeviceInfo.getCountryName(pcc, countryToMncList);
			mSearchEditText.setText(mCountry);
		}

		// A saved keyword, when non-empty, replaces the country name because it is set afterwards.
		String keyword = getkeywords();
		if (!TextUtils.isEmpty(keyword)) {
			mSearchEditText.setText(keyword);
		}
		// Puts the cursor after any pre-filled text.
		int len = mSearchEditText.getText() == null ? 0 : mSearchEditText
				.getText().length();
		mSearchEditText.setSelection(len);

		// The filter is installed after the text is pre-filled, so only later input passes through
		// it.
		mSearchEditText.setFilters(new InputFilter[] { new EmojiInputFilter() });

		// Loads the points before location starts, so an early fix has a list to scan.
		initPointList();

		// 初始化GPS定位
		initGPSLocation();
		// GPS开关监听
		mToggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						changeGPS(isChecked);
					}
				});
		// 搜索框
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit cancels the running search and starts a new one; the pre-filled text
				// fires nothing because this watcher is added after it.
				mKeyword = s.toString();
				if (mSearchAsyncTask != null) {
					mSearchAsyncTask.cancel(true);
				}
				// Clearing the box returns to the main content.
				if (TextUtils.isEmpty(mKeyword)) {
					mSearchList.clear();
					mSearchLayout.setVisibility(View.GONE);
					mContentLayout.setVisibility(View.VISIBLE);
				} else {
					mSearchAsyncTask = new SearchAsyncTask();
					mSearchAsyncTask.execute(0);
				}
			}
		});
		// 距离最近网点
		mListView = (ExpListView) findViewById(R.id.currentpoint_listview);
		// 设置相应的适配器
		mAdapter = new NearestPointAdapter(this, mNearestList);
		mListView.setAdapter(mAdapter);
		mListView.setVisibility(View.VISIBLE);
		// 距离最近网点
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cancels any pending search before leaving for the detail page.
				if (mSearchAsyncTask != null) {
					mSearchAsyncTask.cancel(true);
				}
				// Bounds check against the live list, which getNearestTwoPoints may have refilled.
				if (position >= 0 && position < mNearestList.size()) {
					PointInfo info = mNearestList.get(position);
					toPointDetailActivity(info);
				}
			}
		});
		// 其他网点
		mOtherOutletsLayout = (RelativeLayout) findViewById(R.id.layout_other_outlets);
		mOtherOutletsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FixAppointmentActivity.this,
						OtherPointsActivity.class);
				// Passes the SIM country name, which may be null.
				intent.putExtra("country_key", mCountry);
				startActivity(intent);
			}
		});
		// 搜索内容布局
		mSearchLayout = (LinearLayout) findViewById(R.id.layout_searchresult);
		mEmptyTextView = (TextView) findViewById(R.id.tv_emptysearchresult);
		mSearchListView = (ExpListView) findViewById(R.id.mListview);
		// The search page starts hidden, so the content is shown first.
		mSearchLayout.setVisibility(View.GONE);
		// 设置当list 为空时，发出的TextView 信息
		mSearchListView.setEmptyView(mEmptyTextView);
		// 初始化list数据
		mSearchList = new ArrayList<PointInfo>();
		// 初始化适配器
		mPointSearchAdapter = new PointSearchAdapter(this, mSearchList);
		mSearchListView.setAdapter(mPointSearchAdapter);
		// 点击搜索内容
		mSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Bounds check, since the list can be cleared by back or by a new search.
						if (position >= 0 && position < mSearchList.size()) {
							PointInfo info = mSearchList.get(position);
							toPointDetailActivity(info);
						}
					}
				});
		// 内容布局
		mContentLayout = (LinearLayout) findViewById(R.id.layout_content);
		// 延迟查询一下位置
		loadDatas();
		// 注册网点更新广播接收事件
		mPointBroadcast = new PointBroadcast(this);
		mPointBroadcast.RegistPointBroadcastReceiver();
		mPointBroadcast.setPointNotifyListener(new PointNotifyListener() {
			// Recomputes the nearest points from the last stored coordinates, which stay at 0.0
			// until a fix arrives.
			@Override
			public void onPointNotify(String action) {
				// 收到广播后，重新初始化每一个网点的位置，刷新列表
				initPointList();
				// 获得近期两个网点
				getNearestTwoPoints();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadDatas() {
		// Runs only when updatePosition found GPS enabled and saved as on; the client starts 1500
		// ms later through the position layout's handler, and onDestroy removes the pending start.
		if (isGPSOpened) {
			mOpenGPSRunnable = new Runnable() {
				@Override
				public void run() {
					openGPS();
				}

			};
			mPositionLayout.postDelayed(mOpenGPSRunnable, 1500);
		}
	}

	// 保存最后一次输入的关键词
	private void onSaveLastKeywords(String keywords) {
		// An empty keyword is not written, so the previously saved keyword stays.
		if (!TextUtils.isEmpty(keywords)) {
			SharedPreferences sp = getSharedPreferences(
					getString(R.string.preferences_name),
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(
					getString(R.string.preferences_key_lastSearch_keyword),
					keywords);
			// commit writes synchronously before returning.
			editor.commit();
		}
	}

	// 保存GPS当前状态
	private void onSaveGPSState(boolean isOpened) {
		// Stores the switch position, not the provider state.
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.preferences_name), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(getString(R.string.preferences_key_isOpenedGPS),
				isOpened);
		editor.commit();
	}

	// 保存是否是第一次使用

	private void onSaveFirstUse(boolean isFirstUse) {
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.preferences_name), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(getString(R.string.preferences_key_isFirstUsed),
				isFirstUse);
		editor.commit();
	}

	// 判断上次是否是打开GPS
	private boolean isOpenedGPS() {
		// Defaults to false when nothing has been saved.
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.preferences_name), Activity.MODE_PRIVATE);
		boolean isOpenedGPS = sp.getBoolean(
				getString(R.string.preferences_key_isOpenedGPS), false);
		return isOpenedGPS;
	}

	// 判断是否是第一次使用
	private boolean isFirstUse() {
		// 第一次使用
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.preferences_name), Activity.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports first use until onSaveFirstUse(false) runs.
		boolean isFirstUsed = sp.getBoolean(
				getString(R.string.preferences_key_isFirstUsed), true);
		return isFirstUsed;
	}

	// 获得搜索关键词
	private String getkeywords() {
		// Defaults to an empty string, which onCreate ignores.
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.preferences_name), Activity.MODE_PRIVATE);
		String keyword = sp.getString(
				getString(R.string.preferences_key_lastSearch_keyword), "");
		return keyword;
	}

	// 跳转到详情界面
	private void toPointDetailActivity(PointInfo info) {
		// A null point is ignored; only the shop number is passed, together with the caller tag.
		if (info != null) {
			Intent intent = new Intent(this, PointDetailActivity.class);
			intent.putExtra("shopNum_key", info.getShopNum());
			intent.putExtra("fromActivity_key", "fixAppointment");
			startActivity(intent);
		}
	}

	// 更新GPS当前是否打开
	private void updatePosition() {
		// 第一次使用
		if (isFirstUse()) {
			// First use: the switch stays off and the flag is cleared; isGPSOpened stays false, so
			// loadDatas starts nothing.
			mToggleButton.setChecked(false);
			mPositionLayout.setVisibility(View.GONE);
			onSaveFirstUse(false);// 已经不是第一次
		} else {
			if (isOpenedGPS()) {// 上次使用过，并且是开启的
				// The switch follows the real provider state; when this runs from onActivityResult
				// the listener is attached, so a change of state also calls changeGPS.
				isGPSOpened = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				mToggleButton.setChecked(isGPSOpened);
				if (isGPSOpened) {
					mPositionLayout.setVisibility(View.VISIBLE);
				} else {
					mPositionLayout.setVisibility(View.GONE);
					// GPS was on last time but is off in settings now.
					isQueryOpen = true;
				}
			} else { // 上次使用了，没有打开
				// The switch keeps its default state and the position row stays hidden.
				mPositionLayout.setVisibility(View.GONE);

			}
		}
	}

	// 初始化GPS定位
	private void initGPSLocation() {
		// 初始化位置状态
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// The listener is registered before the options are set and before any start.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(getListener());
		// 根据设置，设置定位选项
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms once the client has started.
		option.setScanSpan(1000);
		// 根据设置，刷新当前状态
		mLocClient.setLocOption(option);
		// Must follow the assignment of lm, since updatePosition reads it.
		updatePosition();
	}

	// 打开GPS
	private void openGPS() {
		// A running client is stopped and started again, which restarts location updates.
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.start();
		}
	}

	// 关闭GPS
	private void closedGPS() {
		// Stops the client only if it is running.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	// GPS 改变时的触发事件
	private void changeGPS(boolean isChecked) {
		// 判断前GPS是否打开
		isGPSOpened = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Branches on the real provider state, not on the switch.
		if (isGPSOpened) {
			if (isChecked) {
				// 打开GPS
				openGPS();
				// 显示当前位置
				mPositionLayout.setVisibility(View.VISIBLE);
				// Clears the city from the label and shows the spinner until the geocode result
				// arrives.
				updateView(null);
				// Re-arms the first-fix gate and empties the nearest list so old points are not
				// shown.
				isFirstLocation = true;
				mNearestList.clear();
				mAdapter.notifyDataSetChanged();
			} else {
				// 关闭GPS
				closedGPS();
				// 隐藏当前位置
				mPositionLayout.setVisibility(View.GONE);
				// Disarms the gate; the client has already been stopped.
				isFirstLocation = false;
			}
		} else { // 如果GPS没有打开
			// With the provider off, switching on opens a dialog that offers the system location
			// settings; the return is handled in onActivityResult under AF_REQUEST_OTHER.
			if (isChecked) { // 尝试打开

				final CustomDialog customDialog = new CustomDialog(this);
				customDialog.ShowConfirmDialog(getString(R.string.open_gps),
						getString(R.string.setting),
						getString(R.string.text_back),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								// 跳到系统的界面
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// The request code makes onActivityResult call updatePosition on
								// return.
								startActivityForResult(intent, ContantUtil.AF_REQUEST_OTHER);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								// Turning the switch back off calls changeGPS(false) through the
								// listener, which saves false.
								mToggleButton.setChecked(false);
							}
						});

			} else {
				// Switching off while the provider is already off just stops the client.
				closedGPS();
				mPositionLayout.setVisibility(View.GONE);
			}

		}
		// Saved in every branch; in the dialog path this saves true before the user chooses.
		onSaveGPSState(isChecked);

	}

	/*
	 * 接收异步返回的定位结果，参数是BDLocation类型参数。
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored.
			if (location != null) {
				Log.i(TAG, "time：" + location.getTime());
				Log.i(TAG, "jindu：" + location.getLongitude());
				Log.i(TAG, "weidu：" + location.getLatitude());
				Log.i(TAG, "haiba：" + location.getAltitude());
				// Stored on every fix, even after the gate closes, so a later broadcast scan uses
				// the newest position.
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				// Both coordinates near zero means no usable fix; nothing else happens.
				if (isZeroData(mLatitude) && isZeroData(mLongitude)) {
				} else {

					// The scan span delivers a fix about every second. Only the first non-zero fix
					// after this flag is set starts a geocode request and a nearest-point search;
					// later fixes only update mLatitude and mLongitude. changeGPS sets the flag
					// again when the switch is turned on, onActivityResult when GPS is turned on.
					if (isFirstLocation) {
						// Closes the gate before the network request, so the next fix a second
						// later does not send a second request.
						isFirstLocation = false;
						// 根据当前经纬度得到城市
						String uri = String
								.format(Locale.US, System.getProperty("carlcare.geocode_url", "http://maps.google.com") + "/maps/api/geocode/json?latlng=%f,%f&language=en_US&sensor=true",
										mLatitude, mLongitude);
						// The city arrives in LocationTask.onPostExecute, which updates the label.
						new LocationTask().execute(uri);
						// 获得离该定位经纬度最近的两个网点
						getNearestTwoPoints();
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 使用自己的MyLocationListener 的方式
	 **/

	private MyLocationListener getListener() {
		// Lazily creates the single listener instance.
		if (mLocationListener == null) {
			mLocationListener = new MyLocationListener();
		}
		return mLocationListener;
	}

	private static boolean isZeroData(double data) {
		// Both bounds are inclusive: 0.0 and 5e-17 count as zero, 1e-15 does not.
		return data >= -EPSINON && data <= EPSINON;
	}

	private void updateView(String city) {
		// A null or empty city leaves the bare label with the spinner showing.
		if (!TextUtils.isEmpty(city)) {
			mPositionTextView.setText(getString(R.string.current_point) + city);
			mProgressBar.setVisibility(View.GONE);
		} else {
			mPositionTextView.setText(getString(R.string.current_point));
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending delayed start so the client is not started after the page is gone.
		mPositionLayout.removeCallbacks(mOpenGPSRunnable);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// mKeyword is set by the watcher and by the search button; saving it pre-fills the box on
		// the next visit.
		if (mKeyword != null) {
			// 保存最后一次输入的关键词
			onSaveLastKeywords(mKeyword);
		}
		isFirstLocation = true;

		// Unregisters the receiver registered in onCreate.
		if (mPointBroadcast != null) {
			mPointBroadcast.unRegistPointBroadcast();
		}
	}

	/**
	 * 搜索网点
	 */
	class SearchAsyncTask extends AsyncTask<Integer, Integer, List<PointInfo>> {

		/**
		 * Returns null for an empty keyword or a missing point list, and otherwise a list of
		 * marked copies, which may be empty.
		 */
		protected List<PointInfo> doInBackground(Integer... params) {
			List<PointInfo> mResultList = new ArrayList<PointInfo>();
			// Copied into a local so edits during the scan do not change the keyword in use.
			String keyword = mKeyword;
			Log.v("DEBUG_TELNOVEL", "SearchRunnable run mKeyword");

			// 如果关键词为空，或者网点列表为空则清空搜索结果
			if (TextUtils.isEmpty(keyword)) {
				mResultList = null;
			} else if (mPointList == null) {
				mResultList = null;
			} else {
				// The keyword is quoted, so it matches as plain text, case-insensitively.
				try {
					// 设置模式串
					Pattern pattern = Pattern.compile("(" + Pattern.quote(keyword) + ")",
							Pattern.CASE_INSENSITIVE);
					// 遍历网点列表
					for (PointInfo item : mPointList) {
						// Null entries in the point list are skipped.
						if (item != null) {
							// A missing name or address is searched as empty text.
							String shopName = item.getShopName() == null ? "" : item.getShopName();
							String address = item.getAddr() == null ? "" : item.getAddr();
							Matcher shopNameMatcher = pattern
									.matcher(shopName);
							Matcher addrMatcher = pattern.matcher(address);
							boolean isMatched = false;// 是否找到
							if (shopNameMatcher != null) {
								// find stops at the first match; group returns that text in its
								// original case.
								boolean result = shopNameMatcher.find();
								if (result) {
									// String.replace wraps every occurrence of that exact text;
									// for keyword "lagos" on "Lagos lagos", only "Lagos" is
									// wrapped and the lower-case one is not.
									String groupStr = shopNameMatcher.group();
									// 将匹配的结果标颜色
									shopName = shopName
											.replace(
													groupStr,
													"<font color=\"red\">"
															+ groupStr
															+ "</font>");
									isMatched = true;
								}
							}
							// 检查位置
							if (addrMatcher != null) {
								boolean result = addrMatcher.find();
								if (result) {
									String groupStr = addrMatcher.group();
									// 将匹配的结果标颜色
									address = address
											.replace(
													groupStr,
													"<font color=\"red\">"
															+ groupStr
															+ "</font>");
									isMatched = true;
								}
							}
							// A new PointInfo is filled so the cached point keeps its plain name;
							// only number, marked name and marked address are carried.
							if (isMatched) {
								PointInfo info = new PointInfo();
								info.shopNum = item.shopNum;
								info.shopName = item.shopName;
								info.shopNum = item.shopNum;
								info.shopName = shopName;
								info.addr = address;
								mResultList.add(info);
							}
						}
					}
				} catch (PatternSyntaxException ex) {
					// Syntax error in the regular expression
					ex.printStackTrace();
				} catch (Exception e) {
				}
			}
			// Matches found before an exception was caught are still returned.
			return mResultList;
		}

		/**
		 * Runs only for a task that was not cancelled; both branches show the search page, and an
		 * empty result shows the empty view.
		 */
		protected void onPostExecute(List<PointInfo> list) {
			super.onPostExecute(list);
			if (list != null && list.size() > 0) {
				mSearchList.clear();
				mSearchList.addAll(list);
				mPointSearchAdapter.notifyDataSetChanged();
				mSearchLayout.setVisibility(View.VISIBLE);
				mContentLayout.setVisibility(View.GONE);
			} else {
				mSearchList.clear();
				mPointSearchAdapter.notifyDataSetChanged();
				mSearchLayout.setVisibility(View.VISIBLE);
				mContentLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化网点列表
	 */
	private void initPointList() {
		// Replaces the cache's current list with its ordered list, then reads that list back into
		// mPointList.
		PointsCache.getInstance(FixAppointmentActivity.this).setPointList(
				PointsCache.getInstance(FixAppointmentActivity.this)
						.getOrderPointList());
		mPointList = PointsCache.getInstance(FixAppointmentActivity.this)
				.getPointList();
	}

	/**
	 * 使用 Google Geocoding API 根据经纬度获取地址
	 */
	private class LocationTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Stays null on a non-200 status or an I/O error.
			String worldCity = null;
			// Only the first parameter is used, as the request address.
			if (params.length >= 1) {
				String url = (String) params[0];

				Log.w(TAG, url);
				try {
					// 使用apach http协议
					HttpPost httpRequest = new HttpPost(url);
					// A new client is created for each request.
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// The body is read only on status 200.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						worldCity = EntityUtils.toString(httpResponse
								.getEntity());
					} else {
						System.out.println("error..");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return worldCity;
		}

		/**
		 * Runs on the main thread; exceptions from parsing are logged and the label is left
		 * unchanged.
		 */
		protected void onPostExecute(String result) {

			try {

				// A null body leaves the spinner showing.
				if (result != null) {
					Log.d(TAG, result);
					String city = AddressInfo.parseCity(result);
					Log.d(TAG, "your current location is city:%s" + city);
					updateView(city);
				} else {

					Log.d(TAG, "location task get location null");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 得到离自己位置最近的两个网点
	private void getNearestTwoPoints() {
		// Uses the coordinates from the last fix.
		double lat_a = mLatitude;// 定位到纬度
		double lng_a = mLongitude;// 定位点的经度
		double lat_b;
		double lng_b;
		// With no points, the nearest list and the adapter are left unchanged.
		if (mPointList == null || mPointList.size() == 0) {
			return;
		}
		if (mNearestList == null) {
			return;
		}
		// 清空上次的数据
		mNearestList.clear();
		// 遍历所有网点，获得最佳位置
		for (PointInfo pointInfo : mPointList) {
			// Count of points held before this one is considered; at most two are kept.
			int count = mNearestList.size();
			try {
				// Non-numeric coordinates throw NumberFormatException, and the point is skipped.
				lat_b = Double.valueOf(pointInfo.getLat());
				lng_b = Double.valueOf(pointInfo.getLng());
				double dis1 = CommonUtils.gps2km(lat_a, lng_a, lat_b, lng_b);
				// The distance is stored on the cached point itself.
				pointInfo.setDistance(dis1);
				if (count < 1) {// 清单为空
					mNearestList.add(pointInfo);
					continue;
				} else if (count == 1) {// 数据仅为1时，先和该数据比较
					// Recomputes the distance of the one held point to compare against.
					PointInfo item = mNearestList.get(0);
					lat_b = Double.valueOf(item.getLat());
					lng_b = Double.valueOf(item.getLng());
					double dis2 = CommonUtils
							.gps2km(lat_a, lng_a, lat_b, lng_b);
					// A tie puts the new point first.
					if (dis1 <= dis2) { // 取位置较小的两个网点
						mNearestList.add(0, pointInfo);
					} else {
						mNearestList.add(1, pointInfo);
					}
					continue;
				}
				// 遍历所有已获得最近的网点，并选取距离最近的两个
				for (int i = 0; i < count; i++) {
					PointInfo item = mNearestList.get(i);
					lat_b = Double.valueOf(item.getLat());
					lng_b = Double.valueOf(item.getLng());
					double dis2 = CommonUtils
							.gps2km(lat_a, lng_a, lat_b, lng_b);
					// 距离小的排前面
					if (dis1 <= dis2) {
						mNearestList.add(i, pointInfo);
						mNearestList.remove(2);
						break;
					}
				}

			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {

			}
		}

		// 刷新UI界面
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached on return from the location settings opened by changeGPS.
		switch (requestCode) {
		case ContantUtil.AF_REQUEST_OTHER:
			// 更新位置
			updatePosition();
			// 如果已经打开
			if (isGPSOpened) {
				// If GPS is now on, the gate is re-armed and the client restarted so a fresh city
				// and nearest points load.
				isFirstLocation = true;
				openGPS();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkAction(String method, Intent intent,
			BroadcastReceiver Receiver) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while results are showing, in the same way as the title back button.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mSearchLayout.getVisibility() == View.VISIBLE) {
			mSearchList.clear();
			mSearchLayout.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(
					this.mSearchEditText.getWindowToken(), 0);
			flag = true;
		} else {
			// Otherwise the default back handling runs.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 是否有新的版本
	 */
	private boolean isHasNewVersion() {
		// True when a local "shop.txt" exists.
		String rootPath = PhoneDeviceInfo.getLocalFilePath("shop.txt");
		File file = new File(rootPath);
		return file.exists();
	}
}
