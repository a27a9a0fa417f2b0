/*
 * Lets the user pick a country from an alphabetical list with letter headers and returns its cn
 * and pcc as the activity result. onCreate parses the bundled country2mnc JSON with Gson.
 * ListSectionIndexer then groups the countries by first letter into mPinnedList, putting a blank
 * placeholder at each group start that the adapter draws as a letter header. The letter side bar
 * jumps to a section's start, scrolling updates the pinned header, and tapping a country row
 * finishes with RESULT_OK.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.pinnedheaderlistview.PinnedHeaderListView;
import com.telnovel.pinnedheaderlistview.SlideView;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryListActivity extends BaseActivity {

	private PinnedHeaderListView mPinnedHeaderListView;
	private CountryCodeListViewAdapter mAdapter;
	/**
	 * Countries in JSON order; read by ListSectionIndexer to build mPinnedList.
	 */
	private List<CountryToMnc> mCountryToMncList;
	/**
	 * Flattened rows the adapter shows: for each letter, one empty placeholder followed by that
	 * letter's countries, so positions match the indexer's mPositions.
	 */
	private List<CountryToMnc> mPinnedList;
	private SlideView mLetterSlideView;
	private ListSectionIndexer mListSectionIndexer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countrylist);
		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title_tv_content)).setText(R.string.country);
		Gson gson = new Gson();
		Type type = new TypeToken<List<CountryToMnc>>() {
		}.getType();
		mCountryToMncList = gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc)), type);
		mPinnedList = new ArrayList<CountryToMnc>();
		mLetterSlideView = (SlideView) findViewById(R.id.letter_list_view);
		mLetterSlideView.setOnItemClickListener(new SlideView.OnItemClickListener() {

			@Override
			public void onItemClick(String s) {
				// Maps the touched letter to its section index, then to that section's header
				// position; a letter with no countries leaves positon at -1, getPositionForSection
				// returns -1 and the list stays put.
				if (s != null) {
					int positon = -1;
					for (int i = 0; i < mListSectionIndexer.getSections().length; i++) {
						String s1 = (String) mListSectionIndexer.getSections()[i];
						if (s1.equals(s)) {
							positon = i;
							break;
						}
					}
					int position = mListSectionIndexer.getPositionForSection(positon);
					if (position != -1) {
						mPinnedHeaderListView.setSelection(position);
					}
				}

			}

		});
		mPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.country_list_view);
		mAdapter = new CountryCodeListViewAdapter();
		mPinnedHeaderListView.setAdapter(mAdapter);

		View headerView = LayoutInflater.from(this).inflate(R.layout.item_country_select_header, mPinnedHeaderListView, false);
		mPinnedHeaderListView.setPinnedHeaderView(headerView);
		// Building the indexer fills mPinnedList; this is still inside onCreate, before the list
		// first asks the adapter for its count.
		mListSectionIndexer = new ListSectionIndexer();
		mPinnedHeaderListView.setOnScrollListener(mAdapter);
		mPinnedHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int label = mListSectionIndexer.getSectionForPosition(arg2);
				// Only a section's first position is a header placeholder, and tapping it does
				// nothing; with A holding 3 countries, position 0 is the A header and positions 1
				// to 3 return a result.
				if (mListSectionIndexer.getPositionForSection(label) != arg2) {
					CountryToMnc country = mPinnedList.get(arg2);

					Intent i = new Intent();
					i.putExtra("cn", country.cn);
					i.putExtra("pcc", country.pcc);
					CountryListActivity.this.setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
		});
	}

	public class CountryCodeListViewAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

		private int mLocationPosition = -1;

		class ViewHolder {
			public TextView header;
			public TextView content;
		}

		@Override
		public int getCount() {
			return mPinnedList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the country; the click handler reads
			// mPinnedList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			CountryToMnc detail = mPinnedList.get(position);
			int section = mListSectionIndexer.getSectionForPosition(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_country_select_normal_layout, null);
				holder.header = (TextView) convertView.findViewById(R.id.tv_indexer);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder at a section start shows only its letter, and every other row shows
			// only the country name, so one layout serves both.
			if (mListSectionIndexer.getPositionForSection(section) == position) {
				holder.header.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.GONE);
				holder.header.setText((String) mListSectionIndexer.getSections()[section]);
			} else {
				holder.header.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(detail.cn);
			}
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Lets the list place its pinned header for the new first visible row on every scroll.
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
			}
		}

		// Header states: 0 = gone, 1 = visible, 2 = pushed up by the next section
		@Override
		public int getPinnedHeaderState(int position) {
			int realPosition = position;
			if (realPosition < 0 || (mLocationPosition != -1 && mLocationPosition == realPosition)) {
				return 0;
			}
			mLocationPosition = -1;
			int section = mListSectionIndexer.getSectionForPosition(realPosition);

			// The row just before the next section's start returns 2 so the header can be pushed
			// up: if B starts at position 5, position 4 gives 2 and positions 0 to 3 give 1. For
			// the last section the next start is -1, so its rows give 1.
			int nextSectionPosition = mListSectionIndexer.getPositionForSection(section + 1);
			if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
				return 2;
			}
			return 1;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			int realPosition = position;
			// Labels the pinned header with the letter of the section holding the top visible row.
			int section = mListSectionIndexer.getSectionForPosition(realPosition);
			String title = (String) mListSectionIndexer.getSections()[section];
			((TextView) header.findViewById(R.id.tv_indexer)).setText(title);
		}
	}

	/**
	 * Groups countries by the first character of cn and lays out the sections in A to Z order,
	 * recording in mPositions where each section's placeholder sits in mPinnedList. Each
	 * construction appends a full set of rows to mPinnedList.
	 */
	public class ListSectionIndexer implements SectionIndexer {

		private final String[] alpha = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
				"X", "Y", "Z" };
		private String[] mSections;
		private int[] mPositions;
		private int mCount;

		public ListSectionIndexer() {
			int count = 0;
			Map<String, List<CountryToMnc>> indexMap = new HashMap<String, List<CountryToMnc>>();
			List<CountryToMnc> item;
			for (CountryToMnc country : mCountryToMncList) {
				String cn = country.cn;
				// Groups are keyed by the exact first character of cn.
				String initial = cn.substring(0, 1);
				item = indexMap.get(initial);
				if (item == null) {
					item = new ArrayList<CountryToMnc>();
					indexMap.put(initial, item);
				}
				item.add(country);
			}

			mSections = new String[indexMap.keySet().size()];
			mPositions = new int[mSections.length];
			int index = 0;
			// Walks the alphabet rather than the map, so sections come out sorted; each section
			// takes one placeholder plus its countries, so count grows by list size + 1. A with 3
			// countries and B with 2 give mPositions {0, 4} and mCount 7.
			for (int i = 0; i < alpha.length; i++) {
				List<CountryToMnc> list = indexMap.get(alpha[i]);
				if (list != null) {
					if (list.size() > 0) {
						mSections[index] = alpha[i];
						mPositions[index] = count;
						CountryToMnc countryToMnc = new CountryToMnc();
						countryToMnc.cn = "";
						countryToMnc.pcc = "";
						mPinnedList.add(countryToMnc);
						mPinnedList.addAll(list);
						index++;
						count += list.size() + 1;
					}
				}
			}
			mCount = count;
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			if (section < 0 || section >= mSections.length) {
				return -1;
			}
			return mPositions[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			if (position < 0 || position >= mCount) {
				return -1;
			}
			// Binary search over the ascending mPositions: an exact hit is a section start,
			// otherwise the insertion point minus one is the section before. With {0, 4}, position
			// 6 returns -3, and -(-3) - 2 = 1, section B.
			int index = Arrays.binarySearch(mPositions, position);

			return index >= 0 ? index : -index - 2;
		}
	}

	/**
	 * BaseActivity's network callback; this screen takes no action on it.
	 */
	@Override
	public void onNetworkAction(String type, Intent intent, BroadcastReceiver broadcastReceiver) {

	}
}
