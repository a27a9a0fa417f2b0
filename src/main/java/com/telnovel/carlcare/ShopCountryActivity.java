/*
 * Builds a sorted list of country names, each listed once, from the shared points cache and shows
 * it with OtherPointListAdapter in Country mode. A tap starts ShopPointsActivity for that country
 * with startActivityForResult. An OK result is passed on unchanged as this activity's own result
 * and the screen closes, so the caller receives the point picked two screens down. Any other
 * result keeps the country list showing.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.adapter.OtherPointListAdapter;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.PointEnum;
import com.telnovel.carlcare.model.PointInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the countries of the cached points. A country opens ShopPointsActivity, whose chosen
 * shopNum_key and shopName_key are returned to this screen's caller.
 */
public class ShopCountryActivity extends BaseActivity {
	/**
	 * Only matches results from the ShopPointsActivity started in onCountrySelected.
	 */
	private static final int REQUEST_CODE_SHOP_POINTS = 256;

	private ListView mListView;
	private OtherPointListAdapter mAdapter;
	private ArrayList<String> mCountryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcountry);

		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(R.string.country);
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The list is filled before the adapter is made, and the adapter keeps this same list
		// object, so later positions index mCountryList directly.
		mCountryList = new ArrayList<String>();
		getCountryList(mCountryList);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new OtherPointListAdapter(this, PointEnum.Country, mCountryList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCountrySelected(position);
			}
		});
	}

	/**
	 * Each country once, sorted. Reads the same cached list that ShopPointsActivity filters, so
	 * every country listed has points there.
	 */
	private void getCountryList(ArrayList<String> list) {
		ArrayList<PointInfo> pointList = PointsCache.getInstance(this).getPointList();
		// A null cache gives an empty list and an empty screen.
		if (pointList == null) {
			return;
		}
		for (PointInfo item : pointList) {
			if (item != null) {
				String country = item.getCountry();
				// contains is case-sensitive, so "France" and "france" would both be listed; blank
				// and null countries are skipped.
				if (!TextUtils.isEmpty(country) && !list.contains(country)) {
					list.add(country);
				}
			}
		}
		// Example: france, Austria, germany sorts as Austria, france, germany.
		Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
	}

	private void onCountrySelected(int position) {
		// Positions come straight from the adapter, which has no header row, so they index the
		// list as they are.
		if (position >= 0 && position < mCountryList.size()) {
			Intent intent = new Intent(this, ShopPointsActivity.class);
			intent.putExtra("country_key", mCountryList.get(position));
			startActivityForResult(intent, REQUEST_CODE_SHOP_POINTS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the point list leaves this screen open to pick another country.
		if (requestCode == REQUEST_CODE_SHOP_POINTS && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {

	}
}
