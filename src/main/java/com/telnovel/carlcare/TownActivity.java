/*
 * Lists the towns of one region, passed in the "region_key" extra, read from a JSON file chosen by
 * the logged-in user's country. getTowns fills mTownList before the adapter is attached. Tapping a
 * town returns it, together with the region, as the activity result and closes the screen.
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

import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TownActivity extends BaseActivity
{
	private ListView mListView;
	private TownAdapter mAdapter;
	private ArrayList<String> mTownList;
	/**
	 * This may be null or empty when the extra is missing. The title then reads "Others", and
	 * getTowns looks the value up as a JSON key unchanged.
	 */
	private String	mRegion;

	private boolean	isOversea = false;
	@Override
	public void onCreate(final Bundle onSavedInstanceState)
	{
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_town);
		final Intent intent = getIntent();
		mRegion = intent.getStringExtra("region_key");

		initTitle();
		initView();
	}



	private void initTitle()
	{
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				onBackPressed();
			}
		});

		final TextView title = (TextView) findViewById(R.id.title_tv_content);

		if (TextUtils.isEmpty(mRegion))
		{
			title.setText("Others");
		} else
		{
			title.setText(mRegion);
		}
	}


	private void initView()
	{
		mListView = (ListView) findViewById(R.id.listview);

		mTownList = new ArrayList<String>();
		// The adapter must exist before getTowns runs, because getTowns calls notifyDataSetChanged
		// on it.
		mAdapter = new TownAdapter(this);

		getTowns();

		mListView.setAdapter(mAdapter);


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				onTownPressed(position);
			}
		});
	}


	private void getTowns()
	{
		if (null == mTownList)
		{
			mTownList = new ArrayList<String>();
		}
		mTownList.clear();


		// The country name picks the data file: "Kenya" becomes "Kenya.txt", which is handed to
		// PhoneDeviceInfo.getCountryName to resolve a path.
		String country = PhoneDeviceInfo.getLoginData().getCountry();

		if (TextUtils.isEmpty(country))
		{
			// An empty country falls back to the "Oversea" file.
			country = "Oversea";
		}

		final String des = country + ".txt";
		final String filePath = PhoneDeviceInfo.getCountryName(des);
		final JsonElement jsonEl = PhoneDeviceInfo.filePathToJson(filePath);

		if (null != jsonEl && jsonEl.isJsonObject())
		{
			final JsonObject object = jsonEl.getAsJsonObject();

			// The file is expected to be a JSON object that maps each region name to an array of
			// town strings. A missing region leaves the list empty.
			if (null != object && object.has(mRegion))
			{
				// The cast assumes the region's value is an array; any other JSON type would throw
				// here.
				final JsonArray array = (JsonArray) object.get(mRegion);

				if (null != array && array.size() > 0)
				{
					final Gson gson = new Gson();
					final Type listType = new TypeToken<ArrayList<String>>()
					{
					}.getType();

					// The array is turned back into text and parsed with a TypeToken to get a
					// typed ArrayList<String>.
					final ArrayList<String> list = gson.fromJson(array.toString(), listType);

					if (null != list && list.size() > 0)
					{
						mTownList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private void onTownPressed(final int position)
	{
		// The range check ignores taps on positions outside mTownList.
		if (position >= 0 && position < mTownList.size())
		{
			final String town = mTownList.get(position);

			final Intent intent = new Intent();
			intent.putExtra("town_key", town);
			intent.putExtra("region_key", mRegion);

			// The caller gets both "town_key" and "region_key", so it does not need to remember
			// which region it asked for.
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	}



	@Override
	public void onNetworkAction(final String action, final Intent intent, final BroadcastReceiver broadcastReceiver)
	{

	}

	private class TownAdapter extends BaseAdapter
	{
		private Context mContext;

		public TownAdapter(final Context context)
		{
			this.mContext = context;
		}

		@Override
		public int getCount()
		{
			return (null == mTownList) ? 0 : mTownList.size();
		}

		@Override
		public Object getItem(final int position)
		{
			return mTownList.get(position);
		}

		@Override
		public long getItemId(final int position)
		{
			// Every row reports id 0; the click handler works by position, so the id is not used.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_otherpoint_layout, null);
			}

			final TextView regionTextView = (TextView) convertView.findViewById(R.id.tv_name);
			final ImageView arrImageView = (ImageView) convertView.findViewById(R.id.iv_arrow);


			final String town = (String) getItem(position);
			regionTextView.setText(town);
			// The arrow is hidden because a town is a final choice with no further screen.
			arrImageView.setVisibility(View.GONE);

			return convertView;
		}
	}
}
