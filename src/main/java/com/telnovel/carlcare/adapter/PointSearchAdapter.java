/*
 * Supplies list rows for service point search results, showing each shop name and a localized
 * address label followed by the address. Both texts are parsed as HTML, so markup inside them is
 * rendered rather than shown literally. Row views are recycled through a Holder stored in the view
 * tag, so view lookups happen only on first inflation.
 */
package com.telnovel.carlcare.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.PointInfo;

import java.util.List;

public class PointSearchAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<PointInfo> mList;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String mKeyword = "";
	
	
	
	public PointSearchAdapter(Context context, List<PointInfo> list) {
		this.mContext = context;
		this.mList = list;
		
	}
	
	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row is requested and getItem's unchecked list
		// access is not reached.
		return mList == null ? 0 : mList.size();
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
		Holder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pointsearch_layout, null);
			holder = new Holder();
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.shopName);
			holder.mAddrTextView = (TextView) convertView.findViewById(R.id.addrDetail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		PointInfo pointInfo = (PointInfo) getItem(position);
		if (null != pointInfo) {
			// Html.fromHtml turns tags and entities into styled text: a name containing "&amp;"
			// shows as "&", and a part wrapped in "<b>" renders bold.
			holder.mNameTextView.setText(Html.fromHtml(pointInfo.getShopName()));
			// The label and address are joined before parsing, so markup split across the two is
			// read as one string.
			holder.mAddrTextView.setText(Html.fromHtml(mContext.getString(R.string.address)+pointInfo.getAddr()));
			
		}
		
		return convertView;
	}
	
	
	private class Holder{
		TextView mNameTextView;
		TextView mAddrTextView;
	}

}
