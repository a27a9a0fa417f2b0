/*
 * A plain list adapter over BreakInfo items: getView reuses a recycled row when given one,
 * otherwise inflates item_type_layout, then sets the label and always shows the arrow.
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
import com.telnovel.carlcare.model.BreakInfo;

import java.util.List;

/**
 * Lists the top-level fault types in list order, labelled by breakTypeID. The arrow shows since
 * each type leads on to its sub types.
 */
public class BreakTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<BreakInfo> mList;

	public BreakTypeAdapter(Context context, List<BreakInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never reached for it.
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
		if (convertView == null) {
			// Inflated without a parent, so the layout attributes on the row's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_layout, null);
		}
		TextView nameTextView = (TextView) convertView.findViewById(R.id.type_name);
		ImageView arrImageView = (ImageView) convertView.findViewById(R.id.type_arr);
		BreakInfo item = (BreakInfo) getItem(position);
		// breakTypeID is passed to getString, so it must hold a string resource id, not text.
		nameTextView.setText(mContext.getString(item.breakTypeID));
		arrImageView.setVisibility(View.VISIBLE);
		return convertView;
	}
}
