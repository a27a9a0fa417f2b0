/*
 * Lists the cities that have service points in one country and sends a chosen city to the right
 * screen. The country name arrives as "country_key" and selects an inner map from PointsCache,
 * whose city keys are copied in map order into mCityList for OtherPointListAdapter. A city with
 * exactly one point opens PointDetailActivity for that shop. A city with several points opens
 * PointsActivity filtered by city and country. A city without points does nothing.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CitiesActivity extends BaseActivity {
    private String mCountry = null;
    private ArrayList<String> mCityList;
    /**
     * Maps country to city to points; the LinkedHashMap keeps insertion order, and that order
     * becomes the row order.
     */
    private LinkedHashMap<String, LinkedHashMap<String,ArrayList<PointInfo>>> mPointMap;
    
    private ListView mListView;
    private OtherPointListAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_cities);
        mCountry= getIntent().getStringExtra("country_key");
        mPointMap = PointsCache.getInstance(this).getPointMap();
        mCityList =new ArrayList<String>();
        initTitle();
        initViews();
    }

    private void initTitle() {
        TextView title = (TextView)findViewById(R.id.title_tv_content);
        // Falls back to the generic city title when no country was passed.
        if(!TextUtils.isEmpty(mCountry)) {
            title.setText(mCountry);
        }else {
            title.setText(getString(R.string.city));
        }
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mListView = (ListView)findViewById(R.id.listview);
        // Fills mCityList in place before the adapter is built, so the adapter and the click
        // handler share one list.
        getCityList(mCityList);
        mAdapter = new OtherPointListAdapter(this, PointEnum.City, mCityList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCitySelected(position);
                
            }
        });
    }

    private void onCitySelected(int position) {
        if(mCityList != null && position >= 0 && position < mCityList.size()) {
            String city = mCityList.get(position);
            // Looks up the points for the tapped city in the same country map the rows came from.
            ArrayList<PointInfo> list = mPointMap.get(mCountry).get(city);
            if(list != null && list.size() != 0) {
                // Example: a single point goes straight to its detail page with its shop number,
                // while three points open the list screen for that city.
                if(list.size() == 1) {
                    Intent intent = new Intent(this, PointDetailActivity.class);
                    PointInfo pointInfo = list.get(0);
                    String shopNum = pointInfo.getShopNum();
                    intent.putExtra("shopNum_key", shopNum);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, PointsActivity.class);
                    intent.putExtra("city_key", city);
                    intent.putExtra("country_key", mCountry);
                    startActivity(intent);
                }
            }
        }
    }

    private void getCityList(ArrayList<String> list) {
        
        if(mPointMap != null) {
            if(list == null) {
                list = new ArrayList<String>();
            }
            // Clears the list first so a repeated call does not duplicate cities.
            list.clear();
            Set<Map.Entry<String, ArrayList<PointInfo>>> set = null;
            Iterator<Map.Entry<String, ArrayList<PointInfo>>> it = null;
            LinkedHashMap<String, ArrayList<PointInfo>> map = mPointMap.get(mCountry);
            // A missing or empty country map leaves both set and the iterator null, so the loop
            // adds nothing and the list stays empty.
            if(map!=null && map.size()>0){
                set = mPointMap.get(mCountry).entrySet();
            }
            
            if(set != null) {
                it = mPointMap.get(mCountry).entrySet().iterator();
            }
            while(it != null && it.hasNext()) {
                Map.Entry entry = it.next();
                list.add(entry.getKey().toString());
            }
        }
    }

    /**
     * Empty because this screen registers no network actions.
     */
    @Override
    public void onNetworkAction(String action, Intent intent,
            BroadcastReceiver broadcastReceiver) {
        
    }
}
