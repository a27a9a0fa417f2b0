/*
 * Lets the user pick a region of the logged-in user's country and returns it to the caller as
 * "region_key". Regions are read from the "state" array of a per-country JSON file. If that file
 * is not already stored as a JSON object, a download is requested while a waiting dialog shows.
 * The reply comes back in onNetworkAction under the action string "RegionActivity.country_region",
 * which fills the list. If the download fails, the country name itself is returned as the region.
 * The onCreate order matters: initTitle creates the title view that isCountryFileExist writes to,
 * and initView creates the dialog and adapter that loadDatas and the reply use.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class RegionActivity extends BaseActivity {
	/**
	 * mCountry is only set when a download is requested, which is also the only path where the
	 * failure branch can read it.
	 */
	private String mCountry, mFilePath;
	private TextView mTitleTextView;
	private CustomDialog mCustomDialog;
	private ListView mListView;
	private RegionAdapter mAdapter;
	private String mSelRegion;
	/**
	 * Shared by getRegions, which refills it, and the adapter, which reads it directly, so a
	 * refill needs notifyDataSetChanged to show.
	 */
	private ArrayList<String> mRegionList = new ArrayList<String>();
	private boolean isOversea = false;

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_region);
		initTitle();
		initView();
		loadDatas();
		setNetworkAction("RegionActivity.country_region");
	}

	private void initTitle() {
		findViewById(R.id.title_btn_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		mTitleTextView = (TextView) findViewById(R.id.title_tv_content);
		mTitleTextView.setText(R.string.country);
	}

	private void initView() {
		mCustomDialog = new CustomDialog(this);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new RegionAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onRegionPressed(position);
			}
		});
	}

	private void loadDatas() {
		// Besides its result, this check also sets mFilePath and the title text that the cached
		// branch relies on.
		if (isCountryFileExist()) {
			getRegions(mFilePath);
		} else {
			String country = PhoneDeviceInfo.getLoginData().getCountry();
			if (TextUtils.isEmpty(country)) {
				// Same fallback as in isCountryFileExist, so both branches agree on the file name,
				// for example "Oversea.txt".
				country = "Oversea";
			}

			mCountry = country;
			String des = country + ".txt";
			File attFile = new File(PhoneDeviceInfo.getCountryName(des));
			NetworkClient.GetCountryRegionList(
					RegionActivity.this,
					"RegionActivity.country_region", attFile, des);
			// Dismissed in onNetworkAction whether the download succeeded or not.
			mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
		}
	}

	/**
	 * Counts the file as present only when it parses to a JSON object; a missing, unreadable or
	 * array-shaped file sends loadDatas down the download path.
	 */
	private boolean isCountryFileExist() {
		String country = PhoneDeviceInfo.getLoginData().getCountry();

		if (TextUtils.isEmpty(country)) {
			country = "Oversea";
		}
		mTitleTextView.setText(country);
		String des = country + ".txt";
		mFilePath = PhoneDeviceInfo.getCountryName(des);
		JsonElement jsonEl = PhoneDeviceInfo.filePathToJson(mFilePath);

		if (jsonEl != null && jsonEl.isJsonObject()) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the list first, so any missing "state" key, empty array or null parse leaves an empty
	 * list rather than stale regions.
	 */
	private void getRegions(String filePath) {
		if (mRegionList == null) {
			mRegionList = new ArrayList<String>();
		}
		mRegionList.clear();
		JsonElement jsonEl = PhoneDeviceInfo.filePathToJson(filePath);
		if (jsonEl != null && jsonEl.isJsonObject()) {
			JsonObject object = jsonEl.getAsJsonObject();
			if (object.has("state")) {
				JsonElement je = object.get("state");
				if (je != null) {
					JsonArray array = je.getAsJsonArray();
					if (array != null && array.size() > 0) {
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the ArrayList<String> generic
						// type that Gson needs to build a list of strings.
						Type type = new TypeToken<ArrayList<String>>() {
						}.getType();
						ArrayList<String> list = gson.fromJson(
								array.toString(), type);
						if (list != null && list.size() > 0) {
							mRegionList.addAll(list);
						}
					}
				}
			}
		}
	}

	private void onRegionPressed(int position) {
		// Positions outside the list are ignored, so the screen stays open.
		if (position >= 0 && position < mRegionList.size()) {
			mSelRegion = mRegionList.get(position);
			Intent i = new Intent();
			i.putExtra("region_key", mSelRegion);
			setResult(RESULT_OK, i);
			onBackPressed();
		}
	}

	private class RegionAdapter extends BaseAdapter {

		private Context mContext;

		public RegionAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return (mRegionList == null ? 0 : mRegionList.size());
		}

		@Override
		public Object getItem(int position) {
			return mRegionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; item clicks use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Inflates a row only when there is no recycled view; reused rows just get their
				// text replaced.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_otherpoint_layout, null);
			}

			TextView regionTextView = (TextView) convertView
					.findViewById(R.id.tv_name);
			((ImageView) convertView.findViewById(R.id.iv_arrow))
					.setVisibility(View.GONE);
			regionTextView.setText((String) getItem(position));
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child started with AF_REQUEST_CODE that finishes with OK has its data passed unchanged
		// to this activity's caller.
		if (requestCode == ContantUtil.AF_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			onBackPressed();
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		// Missing extras default to false and 0, so the reply counts as a failure unless the
		// broadcast sets "result" and a "code" equal to ErrorCode.SUCCESS.
		boolean result = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		mCustomDialog.dismiss();

		if (result && code == ErrorCode.SUCCESS) {
			String path = intent.getStringExtra("desc");
			// The "desc" extra holds the path of the downloaded file; an empty path leaves the
			// list empty and keeps the screen open.
			if (!TextUtils.isEmpty(path)) {
				getRegions(path);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// on failure, return the country itself as the selected region
			Intent i = new Intent();
			i.putExtra("region_key", mCountry);
			setResult(RESULT_OK, i);
			onBackPressed();
		}
	}
}
