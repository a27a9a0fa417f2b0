/*
 * Lets the user find service points by keyword and, when location is on, shows the two nearest
 * points and the current city. The full point list comes from PointsCache into mPointList.
 * SearchAsyncTask filters that list off the UI thread and returns copies with the match wrapped in
 * red font markup. With GPS on, the Baidu LocationClient delivers fixes to MyLocationListener; the
 * first non-zero fix per activation starts LocationTask to reverse-geocode the city and runs
 * getNearestTwoPoints. The toggle state, a first-use flag and the last keyword persist in
 * SharedPreferences, and a PointBroadcast notification reloads the list and recomputes the nearest
 * points.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class LookupPointActivity extends BaseActivity {
    private static final String TAG = "GpsActivity";

    /**
     * Tolerance for isZeroData: a coordinate within plus or minus 1e-16 of zero counts as zero, so
     * a 0,0 fix is treated as having no position.
     */
    private static final double EPSINON = 1E-16;

    private EditText mSearchEditText;

    private TextView mPositionTextView;

    // 首次进入界面提示GPS定位
    private RelativeLayout mPositionLayout;

    private ProgressBar mProgressBar;

    private LinearLayout mContentLayout;

    private PointSearchAdapter mPointSearchAdapter;

    private NearestPointAdapter mAdapter;

    private ExpListView mListView, mSearchListView;

    private ImageButton mSearchBtn;

    // GPS纬度
    private double mLatitude = 0;

    // GPS经度
    private double mLongitude = 0;

    private LocationClient mLocClient;
    // Starts the location client after a delay; removed at onDestroy.
    private Runnable mOpenGPSRunnable;

    private MyLocationListener mLocationListener = null;

    private LocationManager lm;

    /**
     * Whether the system GPS provider was enabled at the last check in updatePosition or
     * changeGPS; loadDatas only schedules the location client when this is true.
     */
    private boolean isGPSOpened = false;

    private InputMethodManager imm;

    /**
     * Search rows shown by mPointSearchAdapter; the adapter holds this same list, so it is only
     * cleared and refilled in place, never reassigned.
     */
    private List<PointInfo> mSearchList;

    private LinearLayout mSearchLayout;

    private boolean isQueryOpen = false;

    // all points
    private ArrayList<PointInfo> mPointList = null;

    /**
     * Holds at most two points, nearest first; the adapter built in onCreate keeps this same
     * instance, so it is cleared and refilled in place.
     */
    private List<PointInfo> mNearestList = new ArrayList<PointInfo>();

    /**
     * True until the first usable fix is handled; reset to true whenever GPS is switched on again
     * so the next fix geocodes the city and recomputes the nearest points once more.
     */
    private boolean isFirstLocation = true;

    private TextView mEmptyTextView;

    /**
     * Latest search text, set by the search button and the text watcher and read by
     * SearchAsyncTask; saved on destroy when not empty.
     */
    private String mKeyword = "";

    /**
     * Only the newest search task is kept; the previous one is cancelled first, and a cancelled
     * AsyncTask skips onPostExecute, so a stale result never replaces a newer one.
     */
    private SearchAsyncTask mSearchAsyncTask;

    private ToggleButton mToggleButton;

    private String isFirstUse;

    private RelativeLayout mOtherOutletsLayout;

    /**
     * Country name derived from the SIM and passed to OtherPointsActivity; stays null when the SIM
     * is not ready.
     */
    private String mCountry;

    private PointBroadcast mPointBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookup_point);

        TextView title = (TextView) findViewById(R.id.title_tv_content);
        title.setText(getString(R.string.lookup_point));

        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The listeners registered here read mSearchLayout, mSearchList and mContentLayout, which
        // are assigned further down; this works because they only fire after onCreate returns.
        findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While search results are shown, back closes them and returns to the
                // nearest-points content instead of leaving the screen.
                if (mSearchLayout.getVisibility() == View.VISIBLE) {
                    mSearchList.clear();
                    mSearchLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);

                    imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0); // 强制隐藏键盘
                } else {
                    onBackPressed();
                }
            }
        });

        mToggleButton = (ToggleButton) findViewById(R.id.gps_switch);
        mPositionLayout = (RelativeLayout) findViewById(R.id.layout_currentposition);
        mPositionTextView = (TextView) findViewById(R.id.tv_currentpoint);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_refresh);

        mSearchEditText = (EditText) findViewById(R.id.tv_search_point);

        mSearchBtn = (ImageButton) findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mKeyword = mSearchEditText.getText().toString();
                // An empty keyword still opens the search pane, cleared, so the user sees its
                // empty view.
                if (TextUtils.isEmpty(mKeyword)) {
                    mSearchList.clear();
                    mPointSearchAdapter.notifyDataSetChanged();
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                } else {
                    // 开启一个线程专门用来查询
                    if (mSearchAsyncTask != null) {
                        mSearchAsyncTask.cancel(true);
                    }
                    mSearchAsyncTask = new SearchAsyncTask();
                    // 开始异步任务
                    mSearchAsyncTask.execute(0);
                }
            }
        });

        // Only with a ready SIM: the MCC is mapped to a country code through the mnc2country JSON,
        // and that code to a country name through the country2mnc list, which prefills the search
        // box.
        if (PhoneDeviceInfo.getSimState(this) == TelephonyManager.SIM_STATE_READY) {
            String mcc = PhoneDeviceInfo.getMcc();

            Gson gson = new Gson();

            Type type = new TypeToken<List<CountryToMnc>>() {
            }.getType();
            List<CountryToMnc> countryToMncList = gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc)),
                    type);

            JsonObject countryCodeObj = gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.mnc2country)),
                    JsonObject.class);

            String pcc = PhoneDeviceInfo.getCountryPcc(mcc, countryCodeObj);

            mCountry = PhoneDeviceInfo.getCountryName(pcc, countryToMncList);

            mSearchEditText.setText(mCountry);
        }

        // A saved last keyword takes priority over the SIM country. Both setText calls run before
        // the TextWatcher is attached, so neither starts a search.
        String keyword = getkeywords();
        if (!TextUtils.isEmpty(keyword)) {
            mSearchEditText.setText(keyword);
        }

        int index = (mSearchEditText.getText() != null ? mSearchEditText.getText().length() : 0);
        mSearchEditText.setSelection(index);// 将光标移至文字末尾
        mSearchEditText.setFilters(new InputFilter[] { new EmojiInputFilter() });

        // mPointList must be loaded before any search or distance calculation reads it.
        initPointList();

        // Order matters: this runs updatePosition, which sets isGPSOpened for loadDatas below, and
        // it calls setChecked before the toggle listener exists, so restoring the saved state does
        // not run changeGPS.
        initGPSLocation();

        mToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeGPS(isChecked);
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the running search; an empty box returns to the content view,
                // otherwise a fresh task searches the new text.
                mKeyword = s.toString();
                if (mSearchAsyncTask != null) {
                    mSearchAsyncTask.cancel(true);
                }
                if (TextUtils.isEmpty(mKeyword)) {
                    mSearchList.clear();
                    mSearchLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);
                } else {
                    mSearchAsyncTask = new SearchAsyncTask();
                    // 开始异步任务
                    mSearchAsyncTask.execute(0);
                }
            }
        });

        mListView = (ExpListView) findViewById(R.id.currentpoint_listview);
        mAdapter = new NearestPointAdapter(this, mNearestList);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions outside mNearestList are ignored.
                if (position >= 0 && position < mNearestList.size()) {
                    PointInfo info = mNearestList.get(position);
                    toPointDetailActivity(info);
                }
            }
        });

        mOtherOutletsLayout = (RelativeLayout) findViewById(R.id.layout_other_outlets);
        mOtherOutletsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LookupPointActivity.this, OtherPointsActivity.class);
                intent.putExtra("country_key", mCountry);
                startActivity(intent);
            }
        });

        mSearchLayout = (LinearLayout) findViewById(R.id.layout_searchresult);
        mEmptyTextView = (TextView) findViewById(R.id.tv_emptysearchresult);
        mSearchListView = (ExpListView) findViewById(R.id.mListview);
        mSearchLayout.setVisibility(View.GONE); // search result layout
        // mEmptyTextView appears in place of the list whenever mSearchList is empty.
        mSearchListView.setEmptyView(mEmptyTextView);
        mSearchList = new ArrayList<PointInfo>();
        mPointSearchAdapter = new PointSearchAdapter(this, mSearchList);
        mSearchListView.setAdapter(mPointSearchAdapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 让异步任务停掉
                if (mSearchAsyncTask != null) {
                    mSearchAsyncTask.cancel(true);
                }
                if (position >= 0 && position < mSearchList.size()) {
                    PointInfo info = mSearchList.get(position);
                    toPointDetailActivity(info);
                }

            }
        });

        mContentLayout = (LinearLayout) findViewById(R.id.layout_content);

        loadDatas();

        mPointBroadcast = new PointBroadcast(this);
        mPointBroadcast.RegistPointBroadcastReceiver();
        mPointBroadcast.setPointNotifyListener(new PointNotifyListener() {

            @Override
            public void onPointNotify(String action) {
                // On this action the cached list is reloaded and the nearest two are recomputed
                // from the last stored coordinates, which are still 0,0 if no fix has arrived yet.
                if ("ACTION_POINT_NOTIFY".equals(action)) {
                    initPointList();
                    getNearestTwoPoints(); // 重新计算
                }
            }

        });

    }

    @Override
    public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {

    }

    /**
     * Schedules the location client 1500 ms later on mPositionLayout's handler, only when GPS was
     * found enabled; onDestroy removes the pending runnable so the client is not started after the
     * screen is gone.
     */
    private void loadDatas() {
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

    /**
     * Empty keywords are not written, so clearing the box keeps the previously saved keyword.
     */
    private void onSaveLastKeywords(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(getString(R.string.preferences_key_lastSearch_keyword), keywords);
            editor.commit();
        }
    }

    /**
     * Records the toggle choice that updatePosition reads on the next visit.
     */
    private void onSaveGPSState(boolean isOpened) {
        SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(getString(R.string.preferences_key_isOpenedGPS), isOpened);
        editor.commit();
    }

    private void onSaveFirstUse(boolean isFirstUse) {
        SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(getString(R.string.preferences_key_isFirstUsed), isFirstUse);
        editor.commit();
    }

    /**
     * Defaults to false, so GPS starts off unless the user switched it on before.
     */
    private boolean isOpenedGPS() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        boolean flag = sp.getBoolean(getString(R.string.preferences_key_isOpenedGPS), false);
        return flag;
    }

    /**
     * Defaults to true until updatePosition stores false on the first visit.
     */
    private boolean isFirstUse() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        boolean flag = sp.getBoolean(getString(R.string.preferences_key_isFirstUsed), true);
        return flag;
    }

    private String getkeywords() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        String keyword = sp.getString(getString(R.string.preferences_key_lastSearch_keyword), "");
        return keyword;
    }

    /**
     * Null info is ignored; the detail screen receives the shop number and the source tag
     * lookupPoint.
     */
    private void toPointDetailActivity(PointInfo info) {
        if (info != null) {
            Intent intent = new Intent(LookupPointActivity.this, PointDetailActivity.class);
            intent.putExtra("shopNum_key", info.getShopNum());
            intent.putExtra("fromActivity_key", "lookupPoint");
            startActivity(intent);
        }
    }

    /**
     * Restores the toggle. On first use it is forced off and the flag cleared; later, if the user
     * had chosen GPS, the toggle follows whether the system GPS provider is actually enabled;
     * otherwise the position row stays hidden. When called from onActivityResult the listener is
     * attached, so a changed checked state runs changeGPS.
     */
    private void updatePosition() {
        if (isFirstUse()) {
            mToggleButton.setChecked(false);
            mPositionLayout.setVisibility(View.GONE);
            onSaveFirstUse(false);
        } else if (isOpenedGPS()) {
            isGPSOpened = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mToggleButton.setChecked(isGPSOpened);
            if (isGPSOpened) {
                mPositionLayout.setVisibility(View.VISIBLE);
            } else {
                mPositionLayout.setVisibility(View.GONE);
                isQueryOpen = true;
            }
        } else {
            mPositionLayout.setVisibility(View.GONE);
        }
    }

    private void initGPSLocation() {
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        mLocClient = new LocationClient(this); // 声明LocationClient类
        mLocClient.registerLocationListener(getListener()); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll selects Baidu latitude and longitude coordinates; the 1000 ms scan span asks for
        // a fix about every second, but only the first non-zero one per activation triggers
        // geocoding.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

        updatePosition();
    }

    /**
     * Restarts the client when it is already running, so a fresh location cycle begins.
     */
    private void openGPS() {
        if (mLocClient != null) {
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
            mLocClient.start(); // 开启定位客户端
        }
    }

    private void closedGPS() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop(); // 关闭定位客户端
        }
    }

    /** 开关GPS切换 */
    private void changeGPS(boolean isChecked) {
        // The system provider state decides the branch, not the toggle alone.
        isGPSOpened = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSOpened) {
            if (isChecked) {
                openGPS();
                mPositionLayout.setVisibility(View.VISIBLE);
                // A null city shows the bare label with the spinner until LocationTask fills in
                // the city.
                updateView(null);
                isFirstLocation = true; // 再次开启GPS，重新解析地址和计算最近的两个服务中心
                // 再次计算和判断
                mNearestList.clear();
                mAdapter.notifyDataSetChanged();
            } else {
                closedGPS();
                mPositionLayout.setVisibility(View.GONE);
                isFirstLocation = false;
            }
        } else {
            // 没开
            if (isChecked) {
                // GPS is off in system settings. The dialog offers the location settings screen,
                // whose return arrives in onActivityResult with AF_REQUEST_OTHER; the back button
                // unchecks the toggle, which runs this method again with false.
                final CustomDialog customDialog = new CustomDialog(this);
                customDialog.ShowConfirmDialog(getString(R.string.open_gps), getString(R.string.setting),
                        getString(R.string.text_back), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                // 转到手机设置界面，用户设置GPS
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, ContantUtil.AF_REQUEST_OTHER); // 设置完成后返回到原来的界面
                            }
                        }, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                mToggleButton.setChecked(false);
                            }
                        });
            } else {
                closedGPS();
                mPositionLayout.setVisibility(View.GONE);
            }
        }

        // The choice is stored in every branch, including while the settings dialog is still open.
        onSaveGPSState(isChecked);
    }

    /**
     * Builds a hidden white no-data label 75 pixels tall, adds it to the search list's parent and
     * makes it the list's empty view in place of mEmptyTextView.
     */
    private void addEmptyView() {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(R.string.no_data);
        tv.setBackgroundColor(Color.WHITE);
        tv.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 75);

        ((ViewGroup) mSearchListView.getParent()).addView(tv, params);

        mSearchListView.setEmptyView(tv);
    }

    // GPS接口异步处理
    private class LocationTask extends AsyncTask<Object, Void, String> {
        /**
         * Posts to the reverse-geocode URL on a background thread and hands the response body to
         * onPostExecute; a non-200 status or an HTTP or I/O exception yields null.
         */
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            if (params.length >= 1) {
                String url = (String) params[0];
                Log.w(TAG, url);
                HttpPost httpRequest = new HttpPost(url);

                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    } else {
                        System.out.println("error..");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception from parsing is caught and logged, leaving the position row as it was,
            // spinner included.
            try {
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

    } // end of task

    /**
     * alloc a listener, receive the location result
     */
    private MyLocationListener getListener() {
        // Creates one listener lazily and returns the same instance on later calls.
        if (mLocationListener == null) {
            mLocationListener = new MyLocationListener();
        }

        return mLocationListener;
    }

    /**
     * 对地理位置监听来给监听类
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Log.i(TAG, "time：" + location.getTime());
                Log.i(TAG, "jindu：" + location.getLongitude());
                Log.i(TAG, "weidu：" + location.getLatitude());
                Log.i(TAG, "haiba：" + location.getAltitude());
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();

                // A fix at 0,0 within EPSINON is skipped. The first usable fix clears
                // isFirstLocation, so later updates only refresh mLatitude and mLongitude without
                // geocoding again.
                if (!(isZeroData(mLatitude) && isZeroData(mLongitude))) {
                    if (isFirstLocation) {
                        isFirstLocation = false;

                        // Locale.US keeps a dot as decimal separator in %f: 6.5244 prints as
                        // 6.524400, whereas a comma locale would print 6,524400 and blur into the
                        // comma between latitude and longitude. The base host can be overridden by
                        // the carlcare.geocode_url system property.
                        String url = String.format(Locale.US, System.getProperty("carlcare.geocode_url", "http://maps.google.com") + "/maps/api/geocode/json?latlng=%f,%f&language=en_US&sensor=true",
                                mLatitude, mLongitude);
                        new LocationTask().execute(url);
                        // 计算最近的服务中心
                        getNearestTwoPoints();
                    }
                }
            }
        }

        public void onReceivePoi(final BDLocation poiLocation) {

        }

    }

    /**
     * Example: 1e-17 returns true, 1e-15 returns false.
     */
    private static boolean isZeroData(double data) {
        if ((data >= -EPSINON) && (data <= EPSINON)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Non-empty city shows the label plus city with the spinner hidden; null or empty shows the
     * label alone with the spinner visible.
     */
    private void updateView(String city) {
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
        // The pending start is removed and the client stopped so no location callback runs after
        // destroy; then the last keyword is saved and the point receiver unregistered.
        mPositionLayout.removeCallbacks(mOpenGPSRunnable);

        if (mLocClient != null) {
            mLocClient.stop();
        }

        if (mKeyword != null) {
            onSaveLastKeywords(mKeyword);
        }
        isFirstLocation = true;

        if (mPointBroadcast != null) {
            mPointBroadcast.unRegistPointBroadcast();
        }
    }

    /**
     * Sets the cache's working list from getAllPointList, then reads that list back into
     * mPointList, which search and distance code iterate.
     */
    private void initPointList() {
        PointsCache.getInstance(this).setPointList(PointsCache.getInstance(this).getAllPointList());
        mPointList = PointsCache.getInstance(this).getPointList();
    }

    /**
     * True when the file that PhoneDeviceInfo.getLocalFilePath gives for shop.txt exists.
     */
    private boolean isHasNewVersion() {

        String path = PhoneDeviceInfo.getLocalFilePath("shop.txt");
        File file = new File(path);
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /** 
     * get the nearest points
     */
    private void getNearestTwoPoints() {
        // One pass over all points keeps the two smallest distances by insertion, nearest first,
        // using distances from CommonUtils.gps2km.
        double lat_a = mLatitude;
        double lng_a = mLongitude;
        if (mPointList == null || mPointList.size() == 0 || mNearestList == null) {
            return;
        }

        mNearestList.clear();

        for (PointInfo pointInfo : mPointList) {
            int count = mNearestList.size(); // 容错,安全保护
            try {
                double lat_b = Double.valueOf(pointInfo.getLat());
                double lng_b = Double.valueOf(pointInfo.getLng());

                double dis1 = CommonUtils.gps2km(lat_a, lng_a, lat_b, lng_b);
                // Every point that parses gets its distance stored, even if it does not make the
                // top two.
                pointInfo.setDistance(dis1);

                // The first point goes in directly; the second is placed before or after it, and a
                // tie places the newer point first.
                if (count < 1) {
                    mNearestList.add(pointInfo);
                } else if (count == 1) {
                    PointInfo item = mNearestList.get(0);
                    lat_b = Double.valueOf(item.getLat());
                    lng_b = Double.valueOf(item.getLng());

                    double dis2 = CommonUtils.gps2km(lat_a, lng_a, lat_b, lng_b);
                    if (dis1 <= dis2) {
                        mNearestList.add(0, pointInfo);
                    } else {
                        mNearestList.add(1, pointInfo);
                    }

                } else { // count >=2
                    // With two kept, the new point goes before the first kept point it is no
                    // farther than, and index 2 is dropped. Example: kept A at 3 and B at 5, new C
                    // at 4: C is not within 3, is within 5, so it is inserted at index 1 giving A,
                    // C, B, and B is removed. A point farther than both is not inserted.
                    for (int i = 0; i < count; i++) {
                        PointInfo item = mNearestList.get(i);
                        lat_b = Double.valueOf(item.getLat());
                        lng_b = Double.valueOf(item.getLng());
                        double dis2 = CommonUtils.gps2km(lat_a, lng_a, lat_b, lng_b);

                        if (dis1 <= dis2) {
                            mNearestList.add(i, pointInfo);

                            mNearestList.remove(2);
                            break;
                        }
                    }
                }

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (Exception e) {
			}

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the location settings screen: updatePosition rereads the provider state, and
        // if GPS is now on the next fix is treated as the first again.
        if (requestCode == ContantUtil.AF_REQUEST_OTHER) { // gps setting
            updatePosition();
            if (isGPSOpened) {
                isFirstLocation = true; // 再次开启GPS，重新解析地址和计算最近的两个服务中心
                openGPS();
            }
        }
    }

    // 用来处理搜索关键字的操作
    class SearchRunnable implements Runnable {

        @Override
        public void run() {
            // Case-sensitive substring search over name and address: matching points are copied
            // with the keyword wrapped in red font markup and refill mSearchList; with no match
            // the content layout is shown.
            String keyword = mKeyword;
            Log.v("DEBUG_TELNOVEL", "SearchRunnable run mKeyword");
            if (TextUtils.isEmpty(keyword)) {
                mSearchList.clear();
                mSearchLayout.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (mPointList == null || mSearchList == null)
                return;

            List<PointInfo> pointInfoList = new ArrayList<PointInfo>();

            for (PointInfo item : mPointList) {
                if (item != null) {
                    String destStr = item.getAddr();
                    String shopName = item.getShopName();
                    if ((destStr != null) && (shopName.contains(keyword) || destStr.contains(keyword))) {
                        PointInfo info = new PointInfo();
                        info.shopName = item.shopName;
                        info.addr = item.addr;
                        info.shopNum  = item.shopNum;
                        info.shopName = item.shopName.replaceAll(keyword, "<font color=\"red\">" + keyword + "</font> ");
                        info.addr = item.addr.replaceAll(keyword, "<font color=\"red\">" + keyword + "</font> ");
                        pointInfoList.add(info);
                    }
                }

            }

            mSearchList.clear();
            if (pointInfoList.size() > 0) {
                mSearchList.addAll(pointInfoList);
            }

            if (mSearchList.size() > 0) {
                mPointSearchAdapter.notifyDataSetChanged();
                // show search result
                mSearchLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
            } else {
                // show content layout
                mContentLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果当前界面有搜索数据，则回返时，要隐藏搜索结果

        if ((keyCode == KeyEvent.KEYCODE_BACK) && mSearchLayout.getVisibility() == View.VISIBLE) {
            // Back with search results showing closes them instead of leaving, like the title back
            // button; returning true consumes the key.
            mSearchList.clear();
            mSearchLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);

            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0); // 强制隐藏键盘
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Filters mPointList off the UI thread and returns marked-up copies; onPostExecute swaps them
     * into mSearchList on the UI thread.
     */
    class SearchAsyncTask extends AsyncTask<Integer, Integer, List<PointInfo>> {

        @Override
        protected List<PointInfo> doInBackground(Integer... params) {
            List<PointInfo> mResultList = new ArrayList<PointInfo>();
            String keyword = mKeyword;
            Log.v("DEBUG_TELNOVEL", "SearchRunnable run mKeyword");

            if (TextUtils.isEmpty(keyword)) {
                // A null result is shown by onPostExecute as an empty search pane.
                mResultList = null;
            } else if (mPointList == null) {
                mResultList = null;
            } else {
                try {
                    // the keyword is matched as literal text
                    Pattern pattern = Pattern.compile("(" + Pattern.quote(keyword) + ")", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = null;
                    for (PointInfo item : mPointList) {
                        if (item != null) {
                            // A missing name or address is searched as empty text.
                            String shopName = item.getShopName() == null ? "" : item.getShopName();
                            String addr = item.getAddr() == null ? "" : item.getAddr();

                            boolean isFind = false;

                            // The pattern is case-insensitive, so keyword lagos matches Lagos
                            // Mall; group returns the text as written, Lagos, and replace wraps
                            // every occurrence of that exact text in the red font tag, while
                            // occurrences in other letter case stay as they are.
                            matcher = pattern.matcher(shopName);
                            if (matcher != null) {
                                if (matcher.find()) {
                                    isFind = true;
                                    String group = matcher.group();
                                    shopName = shopName.replace(group, "<font color=\"red\">" + group + "</font>");
                                }
                            }

                            matcher = pattern.matcher(addr);
                            if (matcher != null) {
                                if (matcher.find()) {
                                    isFind = true;
                                    String group = matcher.group();
                                    addr = addr.replace(group, "<font color=\"red\">" + group + "</font>");
                                }
                            }

                            // A point is kept if either field matched; the copy carries the shop
                            // number and the marked-up name and address, but not coordinates or
                            // distance.
                            if (isFind) {
                                PointInfo info = new PointInfo();
                                info.shopName = item.shopName;
                                info.shopNum = item.shopNum;
                                info.shopName = shopName;
                                info.addr = addr;
                                mResultList.add(info);
                            }

                        } // end item !=null

                    }// end for

                } catch (PatternSyntaxException ptnSyntaxException) {
                    ptnSyntaxException.printStackTrace();
                } catch (Exception e) {

                }

            }
            return mResultList;
        }

        @Override
        protected void onPostExecute(List<PointInfo> list) {
            super.onPostExecute(list);
            // Both branches show the search pane; with no results its empty view replaces the
            // list.
            if (list != null && list.size() > 0) {
                mSearchList.clear();
                mSearchList.addAll(list);
                mPointSearchAdapter.notifyDataSetChanged();
                // show search result
                mSearchLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
            } else {
                mSearchList.clear();
                mPointSearchAdapter.notifyDataSetChanged();
                // show search result
                mSearchLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
            }
        }

    }

}
