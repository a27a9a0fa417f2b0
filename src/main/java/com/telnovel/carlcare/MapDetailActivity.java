/*
 * Fills two text views from a PointInfo read out of the launching intent, and wires the title
 * bar's back button to the normal back behaviour.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.carlcare.model.PointInfo;

/**
 * Shows the name and address of the point passed as pointinfo_key. There is no map.
 */
public class MapDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapdetail);

		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(R.string.title_activity_mapdetail);
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// PointDetailActivity passes null when it found no point for its shop number.
		PointInfo pointInfo = (PointInfo) getIntent().getSerializableExtra("pointinfo_key");
		// With a null extra, both the name and the address keep whatever text the layout gives
		// them, and the screen still opens.
		if (pointInfo != null) {
			((TextView) findViewById(R.id.tv_detail_name)).setText(pointInfo.getShopName());
			((TextView) findViewById(R.id.tv_detail_addr)).setText(pointInfo.getAddr());
		}
	}

	/**
	 * Nothing to do, since this screen starts no network work.
	 */
	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {

	}
}
