/*
 * Supplies list rows for nearby service points, each showing a shop name, a distance rounded to
 * one decimal place with a "km" suffix, and an address. getView reuses recycled row views through
 * a Holder kept in the view tag, so the id lookups run only when a row is first inflated. The
 * constructor keeps the caller's list itself, not a copy, so the row count and contents follow
 * whatever that list holds when the widget next asks.
 */
package com.telnovel.carlcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.PointInfo;

import java.math.BigDecimal;
import java.util.List;

public class NearestPointAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<PointInfo> mList;
	
	
	/**
	 * The list must not be null, because getCount calls size on it without a check.
	 */
	public NearestPointAdapter(Context context, List<PointInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nearestpoint_layout, null);
			holder = new Holder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.mDistanceTextView = (TextView) convertView.findViewById(R.id.tv_shopdistance);
			holder.mAddrTextView = (TextView) convertView.findViewById(R.id.tv_detailaddr);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Only the first row gets the top background, and every other row, the last included, gets
		// the bottom one. It is set on every call because a recycled view may still carry the
		// background from another position.
		if (position == 0) { 
			holder.mLayout.setBackgroundResource(R.drawable.common_list_top);
		} else {
			holder.mLayout.setBackgroundResource(R.drawable.common_list_bottom);
		}
		
		PointInfo pointInfo = (PointInfo) getItem(position);
		// A null entry leaves the recycled row showing the texts of whatever item it last
		// displayed.
		if (null != pointInfo) {
			double distance = pointInfo.getDistance();
			// BigDecimal.valueOf goes through the double's shortest decimal string, so HALF_UP
			// rounds the digits as they print: 2.35 becomes 2.4 and 0.04 becomes 0.0, shown as
			// "2.4km" and "0.0km".
			BigDecimal bigDecimal = BigDecimal.valueOf(distance);
			bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
			distance = bigDecimal.doubleValue();
			holder.mNameTextView.setText(pointInfo.getShopName());
			holder.mDistanceTextView.setText(distance + "km");
			holder.mAddrTextView.setText(pointInfo.getAddr());
		}
		return convertView;
	}
	
	
	private class Holder{
		TextView mNameTextView;
		TextView mDistanceTextView;
		TextView mAddrTextView;
		LinearLayout mLayout;
	}

}
