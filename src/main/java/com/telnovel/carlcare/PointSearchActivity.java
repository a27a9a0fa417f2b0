/*
 * Sets up the point search screen: a titled header whose back button calls onBackPressed, plus the
 * search input and result list taken from the layout.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class PointSearchActivity extends BaseActivity {

	private EditText mInputEditText;
	private ListView mListView;
	
	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		// The layout must be set before initTitle and initViews, because both look up views in it.
		setContentView(R.layout.activity_point_search);
		initTitle();
		initViews();
	}
	
	private void initTitle(){

		TextView titleView = (TextView) findViewById(R.id.title_tv_content);
		titleView.setText(getString(R.string.lookup_point));
		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * The views are only looked up and stored in fields here.
	 */
	private void initViews(){
		mListView = (ListView)findViewById(R.id.mListview);
		mInputEditText = (EditText)findViewById(R.id.et_search_input);
	}
	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		
	}

}
