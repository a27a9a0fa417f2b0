/*
 * Lists the countries that have service points and opens CitiesActivity for the one tapped.
 * onCreate takes the point list and the country/city map from PointsCache, and initDatas regroups
 * every point into that map by country, then by city. getCountryList then copies the country keys
 * into a sorted list with one country moved to the top, and initViews binds that list to the
 * ListView. These calls must run in this order, because each step reads what the one before it
 * filled.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.adapter.OtherPointListAdapter;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.PointEnum;
import com.telnovel.carlcare.model.PointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class OtherPointsActivity extends BaseActivity{

	/**
	 * Maps country name to city name to the points in that city. LinkedHashMap keeps the keys in
	 * the order the points were first seen.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, ArrayList<PointInfo>>> mPointMap;
	/**
	 * mCountryList backs the adapter, so ListView positions index straight into it.
	 */
	private ArrayList<PointInfo> mList;
	private ArrayList<String> mCountryList;
	
	private ListView mListView;
	private String mCountry;
	private OtherPointListAdapter mAdapter;
	
	
	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_other_points);
		mCountry = getIntent().getStringExtra("country_key");
		mList= PointsCache.getInstance(OtherPointsActivity.this).getPointList();
		mPointMap = PointsCache.getInstance(OtherPointsActivity.this).getPointMap();
		mCountryList = new ArrayList<String>();
		
		initTitle();
		initDatas();
		getCountryList(mCountryList);
		initViews();	
		
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		
	}
	
	private void initTitle(){
		TextView titleView = (TextView) findViewById(R.id.title_tv_content);
		titleView.setText(getString(R.string.country));
		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initViews(){
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new OtherPointListAdapter(OtherPointsActivity.this,PointEnum.Country,mCountryList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				onCountrySelected(position);
			}
		});
	}
	
	private void initDatas(){
		// If either cache object is missing, nothing is grouped and the map keeps whatever it
		// already held.
		if(mList==null || mPointMap==null){
			return;
		}
		// The map is cleared and rebuilt, so repeated calls leave no stale entries. For example,
		// points A (Ghana, Accra), B (Ghana, Kumasi) and C (Ghana, Accra) give {Ghana: {Accra: [A,
		// C], Kumasi: [B]}}.
		mPointMap.clear();
		for(PointInfo info : mList){
			if(info!=null){
				String country = info.getCountry();
				String city = info.getCity();
				
				LinkedHashMap<String,ArrayList<PointInfo>> pointsMap;
				ArrayList<PointInfo> cityPointList;
				if(mPointMap.containsKey(country)==false){
					pointsMap = new LinkedHashMap<String, ArrayList<PointInfo>>();
					mPointMap.put(country, pointsMap);
				}else{
					pointsMap = mPointMap.get(country);
				}
				
				if(pointsMap.containsKey(city)==false){
					cityPointList = new ArrayList<PointInfo>();
					pointsMap.put(city, cityPointList);
				}else{
					cityPointList = pointsMap.get(city);
				}
				
				// A point already in its city list is not added again, as judged by
				// PointInfo.equals. Null entries in the source list are skipped.
				if(cityPointList.contains(info)==false){
					cityPointList.add(info);
				}
			}
		}
	}
	
	private void filterEmptyPoint(){
		if(mPointMap!=null && mPointMap.size()>=1){
			ArrayList<String> mEmptyCountryArr = new ArrayList<String>();
			ArrayList<String> mEmptyCityArr = new ArrayList<String>();
			Iterator<Entry<String,LinkedHashMap<String,ArrayList<PointInfo>>>> countryIterator = mPointMap.entrySet().iterator();
			Entry<String, LinkedHashMap<String,ArrayList<PointInfo>>> tempCountryEntry;
			String tempCountry;
			LinkedHashMap<String, ArrayList<PointInfo>> tempPointsMap;
			while(countryIterator!=null && countryIterator.hasNext()){
				tempCountryEntry = countryIterator.next();
				tempCountry = tempCountryEntry.getKey().toString();
				tempPointsMap = tempCountryEntry.getValue();
				
				mEmptyCountryArr.clear();
				if(tempPointsMap==null || tempPointsMap.size()<1){
					mEmptyCountryArr.add(tempCountry);
				}else{
					mEmptyCityArr.clear();
					// 检查是否城市下无点
					Iterator<Entry<String,ArrayList<PointInfo>>> cityIterator = tempPointsMap.entrySet().iterator();
					Entry<String,ArrayList<PointInfo>> tempCityEntry;
					String tempCity;
					ArrayList<PointInfo> tempPointList;
					// Empty cities are only recorded while iterating. Removing them inside this
					// loop would make the entry iterator throw ConcurrentModificationException, so
					// they are removed after it ends.
					while(cityIterator!=null && cityIterator.hasNext()){
						tempCityEntry = cityIterator.next();
						tempCity = tempCityEntry.getKey().toString();
						tempPointList = tempCityEntry.getValue();
						if(tempPointList==null || tempPointList.size()<1){
							mEmptyCityArr.add(tempCity);
						}
					}
					// 删除没有点的城市
					int emptyCityCount = mEmptyCityArr.size();
					for(int i=0;i<emptyCityCount;i++){
						tempPointsMap.remove(mEmptyCityArr.get(i));
					}
					// 如果城市为空,将该国家移除
					if(tempPointsMap.size()<1){
						mEmptyCountryArr.add(tempCountry);
					}
				}
			}
			int mEmptyCountryCount = mEmptyCityArr.size();
			for(int i=0;i<mEmptyCountryCount;i++){
				mPointMap.remove(mEmptyCountryArr.get(i));
			}
		}
	}
	
	
	private void getShowDatas(){
		
	}

	private void onCountrySelected(int position){
		// The position comes straight from the ListView, whose adapter was built over
		// mCountryList, so the same index gives the tapped country name.
		String country = mCountryList.get(position);
		if(country!=null){
			Intent intent = new Intent(OtherPointsActivity.this,CitiesActivity.class);
			intent.putExtra("country_key", country);
			startActivity(intent);		
		}
	}
	
	/**
	 * Appends every country key of mPointMap to the given list and sorts it. It then moves the
	 * entry equal to the R.string.nigeria text to index 0 when that entry is present. For example,
	 * keys Kenya, Ghana and Nigeria sort to [Ghana, Kenya, Nigeria] and end as [Nigeria, Ghana,
	 * Kenya]. Without a match, the sorted order stays as it is.
	 */
	public void getCountryList(ArrayList<String> mCountryList){
		if(mCountryList==null){
			mCountryList=new ArrayList<String>();
		}
		Iterator<Entry<String,LinkedHashMap<String,ArrayList<PointInfo>>>> countryIterator = mPointMap.entrySet().iterator();
		Entry<String,LinkedHashMap<String,ArrayList<PointInfo>>> tempCountryEntry;
		while(countryIterator!=null && countryIterator.hasNext()){
			tempCountryEntry=countryIterator.next();
			if(tempCountryEntry!=null){
				mCountryList.add(tempCountryEntry.getKey().toString());
			}
		}
		
		MyComparator myCom = new MyComparator();
        // String.compareTo orders by UTF-16 code units, so capitalised names sort before lowercase
        // ones.
        Collections.sort(mCountryList, myCom);
        
	    String mCountrys=getResources().getString(R.string.nigeria);
	    boolean isHaveCountry=false;
	    if(!TextUtils.isEmpty(mCountrys)){
	    	for(int i=0;i<mCountryList.size();i++){
	    		if(mCountrys.equals(mCountryList.get(i))){
	    			isHaveCountry=true;
	    			// Only the first equal entry is removed, the loop stops there, and that entry
	    			// is then put back at the front.
	    			mCountryList.remove(i);
	    			break;
	    		}
	    	}
	    	if(isHaveCountry){
	    		mCountryList.add(0,mCountrys);
	    	}
	    	
	    }
	}
	


	private class MyComparator implements Comparator<String> {

	    @Override
	    public int compare(String o1, String o2) {
	        if (o1 != null && o2 != null) {
	            return o1.compareTo(o2);
	        } else
	            return -1;
	    }
	}

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		
	}
}
