/*
 * Lists the service points for one city and opens the detail screen for the point the user taps.
 * The country and city keys come in as intent extras and must be read before the title and list
 * are built, since both use them. The list is fetched from the shared PointsCache map by country
 * and then by city. The same list object is given to the adapter and used on tap, so a row
 * position maps directly to its PointInfo.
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
import java.util.LinkedHashMap;

public class PointsActivity extends BaseActivity {

	private LinkedHashMap<String, LinkedHashMap<String, ArrayList<PointInfo>>>  mPointMap ;//存放Point用
	private ArrayList<PointInfo>   mPointList ;//将获取的PointList赋值
	private ListView mListView;
	private OtherPointListAdapter mAdapter;

	/**
	 * Left null when the extra is absent; the city then falls back to the generic title.
	 */
	private String mCountry = null; //country_key
	private String mCity = null;//city_key
	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_points);


		//由上一级传递过来的抽象出来的 key 
		Intent intent = getIntent();
		mCity = intent.getStringExtra("city_key");
		mCountry = intent.getStringExtra("country_key");

		
		initTitle();
		initViews();
	}
	
	private void initTitle()
	{
		TextView textView  = (TextView)findViewById(R.id.title_tv_content);

		
		// An empty or null city shows the generic "point" string instead of a blank title.
		if(!TextUtils.isEmpty(mCity))
		{
			textView.setText(mCity);
		}
		else
		{
			textView.setText(getString(R.string.point));
		}
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void  initViews()
	{
		mListView = (ListView)findViewById(R.id.listview);
		mPointMap  = PointsCache.getInstance(this).getPointMap();

		
		// Two-level lookup, first by the country key, then by the city key, into the cache's
		// nested map.
		mPointList = mPointMap.get(mCountry).get(mCity);

		
		mAdapter = new OtherPointListAdapter(this,PointEnum.Point,mPointList);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				onPointSelected(postion);
			}
		});
	}
	
	private void onPointSelected(int position)
	{
		Intent intent = new Intent (this,PointDetailActivity.class);
		// The position is valid here because mPointList is the very list backing the adapter's
		// rows.
		PointInfo pointInfo = mPointList.get(position);
		String shopNum = pointInfo.getShopNum();
		
		// PointDetailActivity receives only the shop number under "shopNum_key", not the whole
		// PointInfo.
		intent.putExtra("shopNum_key", shopNum);
		
		startActivity(intent);
	}
	
	

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		
	}


}
