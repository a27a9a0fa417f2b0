/*
 * Shows the cached service points whose country equals the "country_key" extra, sorted by shop
 * name. The title shows that country, or a default label when the extra is empty. A tapped row
 * returns its shop number and name as result extras under "shopNum_key" and "shopName_key", and
 * the activity finishes. The adapter holds the same list object that getDatas refills, so
 * notifyDataSetChanged is enough to redraw the rows.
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

import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.PointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShopPointsActivity extends BaseActivity {
	private ListView mListView;
	private ShopPointsAdapter mAdapter;
	
	private ArrayList<PointInfo> mPointList;//点名数据源
	private String mCountry;//国家

	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_shoppoints);
		Intent intent = getIntent();
		mCountry = intent.getStringExtra("country_key");
		initTitle();
		// initViews must come first, because getDatas fills the list the adapter already holds and
		// then notifies it.
		initViews();
		getDatas();
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		if (!TextUtils.isEmpty(mCountry)) {
			title.setText(mCountry);
		} else {
			title.setText(getString(R.string.country));
		}
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mPointList = new ArrayList<PointInfo>();
		mAdapter = new ShopPointsAdapter(ShopPointsActivity.this, mPointList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPointSelected(position);
			}
		});
	}
	
	private void getDatas() {
		ArrayList<PointInfo> pointList = PointsCache.getInstance(this).getPointList();
		// A null cache list leaves the list empty and the screen blank.
		if (pointList != null) {
			if (mPointList == null) {
				mPointList = new ArrayList<PointInfo>();
			}
			mPointList.clear();
			for (PointInfo item : pointList) {
				if (item != null) {
					String country = item.getCountry();
					// The country match is exact and case-sensitive. A point with no country never
					// matches, and an empty mCountry shows nothing.
					if (!TextUtils.isEmpty(country) && country.equals(mCountry)) {
						mPointList.add(item);
					}
				}
			}
			// Sorts by shop name, ignoring case; points without a name come first.
			Comparator<PointInfo> comparator = new Comparator<PointInfo>() {
				@Override
				public int compare(PointInfo lhs, PointInfo rhs) {
					if ((lhs == null) || (rhs == null)) {
						// Returned whenever either side is null, whatever the other side holds.
						return -2;
					}
					if (lhs.getShopName() == null) {
						return rhs.getShopName() == null ? 0 : -1;
					}
					if (rhs.getShopName() == null) {
						return 1;
					}
					return lhs.getShopName().compareToIgnoreCase(rhs.getShopName());
				}
			};
			Collections.sort(mPointList, comparator);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 选择某个国家的某个点名
	 */
	private void onPointSelected(int position) {
		// Out-of-range taps are ignored. A null PointInfo still returns RESULT_OK, but with no
		// extras, so the caller reads null for both keys.
		if (position >= 0 && position < mPointList.size()) {
			Intent intent = new Intent();
			PointInfo pointInfo = mPointList.get(position);
			if (pointInfo != null) {
				String shopNum = pointInfo.getShopNum();
				String shopName = pointInfo.getShopName();
				intent.putExtra("shopNum_key", shopNum);
				intent.putExtra("shopName_key", shopName);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private class ShopPointsAdapter extends BaseAdapter {
		private ArrayList<?> mList = null;
		private Context mContext;

		public ShopPointsAdapter(Context context, ArrayList<?> mList) {
			mContext = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled through the Holder kept in the view tag, so inflation and the
			// findViewById lookups happen only for new rows.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_otherpoint_layout, null);
				holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mArrImageView = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			PointInfo info = (PointInfo) getItem(position);
			if (info != null) {
				holder.mNameTextView.setText(info.getShopName());
			}
			// The arrow is hidden on every row, whether the row is new or recycled.
			holder.mArrImageView.setVisibility(View.GONE);
			return convertView;
		}

		private class Holder {
			TextView mNameTextView;
			ImageView mArrImageView;
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		
	}
}
