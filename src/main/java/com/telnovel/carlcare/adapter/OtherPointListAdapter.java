/*
 * Adapter shared by the country, city and point screens: the PointEnum given at construction
 * decides how getView turns an entry into its label. Rows are recycled through a Holder kept in
 * each view's tag, so findViewById runs only when a row is first inflated.
 */
package com.telnovel.carlcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.PointEnum;
import com.telnovel.carlcare.model.PointInfo;

import java.util.ArrayList;

/**
 * One row per list entry, in list order, each with an arrow to the next screen. Country and City
 * lists hold the names as strings; a Point list holds PointInfo and shows the shop name.
 */
public class OtherPointListAdapter extends BaseAdapter {

	private Context mContext;
	private PointEnum mType;
	private ArrayList<?> mList;

	public OtherPointListAdapter(Context context, PointEnum type, ArrayList<?> list) {
		mContext = context;
		mType = type;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_otherpoint_layout, null);
			holder = new Holder();
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mArrImageView = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Object item = getItem(position);
		String name = null;
		// In Point mode every entry must be a PointInfo or the cast throws; other modes accept any
		// object and use toString.
		if (mType == PointEnum.Point) {
			if (item != null) {
				name = ((PointInfo) item).getShopName();
			}
		} else if (item != null) {
			name = item.toString();
		}
		// A null entry or name gives a blank row rather than an error.
		holder.mNameTextView.setText(name);
		holder.mArrImageView.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Cached child views of one row, created together with it.
	 */
	private class Holder {
		TextView mNameTextView;
		ImageView mArrImageView;
	}
}
