/*
 * Lists the dates that can be booked at one shop and opens the time picker for a chosen date.
 * onCreate reads the shop extras and the per-slot limit from AppointmentCache, then requests the
 * date list and shows a waiting dialog. On a successful reply, onNetworkAction reads the limit and
 * dates again from AppointmentCache rather than from the intent, and refreshes the list. The
 * adapter reads mList directly, labels each date with its weekday, and marks it bookable or full
 * using isCanOrder. Only bookable rows respond to a tap.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.cache.AppointmentCache;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.DateInfo;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

public class AppointmentSelectionActivity extends BaseActivity {
	private ListView mListView;
	private TextView mEmptyTextView;
	private CustomDialog mCustomDialog;
	private List<DateInfo> mList;
	private AppointmentListAdapter mAdapter;
	private String mShopName;
	private String mShopNum = null;
	/**
	 * A slot is open when its count is below this limit; with the default 0 only a negative count
	 * would qualify, so every date shows as full.
	 */
	private int mHourLimit = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_selection);

		mShopNum = getIntent().getStringExtra("shopNum_key");
		mShopName = getIntent().getStringExtra("shopName_key");

		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(mShopName);
		findViewById(R.id.title_btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// 得到单次预约的限制
		String limit = AppointmentCache.getInstance().getHourLimit();
		if (TextUtils.isEmpty(limit)) {
			mHourLimit = 0;
		} else {
			// Integer.valueOf throws NumberFormatException for non-numeric text.
			mHourLimit = Integer.valueOf(limit);
		}

		// Starts empty, so the list shows no rows until the reply replaces it.
		mList = new ArrayList<DateInfo>();
		mListView = (ListView) findViewById(R.id.listview);

		mAdapter = new AppointmentListAdapter();
		mListView.setAdapter(mAdapter);

		// 每个Item的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onDateSelected(position);
			}
		});

		mEmptyTextView = (TextView) findViewById(R.id.tv_empty);
		mEmptyTextView.setVisibility(View.GONE);
		mCustomDialog = new CustomDialog(this);

		// The same action name is used for listening and for the request, so the reply reaches
		// onNetworkAction.
		setNetworkAction("AppointmentSelectionActivity.appointment.selection");
		NetworkClient.OrderTimeListHttpRequest(this,
				"AppointmentSelectionActivity.appointment.selection", mShopNum);
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
	}

	private void onDateSelected(int position) {
		// Guards against positions outside the current list, since mList can be replaced after the
		// adapter was set.
		if(position < 0 || position >= mList.size()) {
			return;
		}
		DateInfo item = mList.get(position);
		if(null == item) {
			return;
		}
		// Taps on full dates are logged and ignored, matching the gray rows drawn by the adapter.
		if (mAdapter != null && !mAdapter.isCanOrder(item)) {
			Log.d("Telnovel", "[AppointmentSelectionActivity]:onDateSelected->mAdapter error or is can't order:");
			return;
		}

		String selDate = item.getDate();

		Intent intent = new Intent(this, AppointmentTimeActivity.class);
		intent.putExtra("shopNum_key", mShopNum);
		intent.putExtra("shopName_key", mShopName);
		intent.putExtra("selDate_key", selDate);
		// The row index is passed along as shopPosition_key together with the chosen date.
		intent.putExtra("shopPosition_key", position);

		startActivity(intent);
	}

	/**
	 * Numbers 1 to 6 index weekValueRef directly; anything else, including the -1 used for a
	 * missing week, maps to index 0. Example: 3 gives entry 3 and 7 gives entry 0.
	 */
	public String num2week(int num) {
		// out-of-range week numbers fall back to the first entry
		if (num < 1 || num > 6) {
			num = 0;
		}
		return getString(CommonConst.weekValueRef[num]);
	}

	@Override
	public void onNetworkAction(String action, Intent data, BroadcastReceiver br) {
		boolean result = data.getBooleanExtra("result", false);
		int code = data.getIntExtra("code", 0);
		String desc = data.getStringExtra("desc");

		if(mCustomDialog.isShowing()){
            mCustomDialog.dismiss();
        }

		try {
			if (result) {
				if (code == ErrorCode.SUCCESS) {
					String limit = AppointmentCache.getInstance().getHourLimit();
					if (TextUtils.isEmpty(limit)) {
						mHourLimit = 0;
					} else {
						mHourLimit = Integer.valueOf(limit);
					}

					// The list reference is replaced rather than filled; notifyDataSetChanged
					// works because the adapter reads mList on every call.
					mList = AppointmentCache.getInstance().getDates();
					mAdapter.notifyDataSetChanged();
				} else {
					if (desc == null) {
						desc = getString(R.string.tips_network_error);
					}
					CustomDialog dialog = new CustomDialog(this);
					dialog.ShowConfirmDialog(desc, getString(R.string.text_ok),
							null, null, null);
				}
			} else {
				if (desc == null) {
					desc = getString(R.string.tips_network_error);
				}
				CustomDialog dialog = new CustomDialog(this);
				dialog.ShowConfirmDialog(desc, getString(R.string.text_ok),
						null, null, null);
			}

		} catch (Exception e) {
		}

		// Checked after every reply; a null or empty list hides the list and shows the empty
		// message.
		if (mList == null || mList.size() <= 0) {
			mListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	class AppointmentListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards against a null list returned from the cache.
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
			if (convertView == null) {
				// Rows are inflated once and reused through convertView, so both colour and text
				// are set on every call.
				convertView = getLayoutInflater().inflate(
						R.layout.item_date_layout, null);
			}
			TextView weekTextView = (TextView) convertView
					.findViewById(R.id.date_name);
			TextView statusTextView = (TextView) convertView
					.findViewById(R.id.date_status);
			DateInfo info = (DateInfo) getItem(position);
			int color = 0;
			if (info != null) {
				String dateName = info.getDate();
				String week = info.getWeek();
				// A missing week becomes -1, which num2week maps to the first entry; non-numeric
				// text would throw here.
				int weekNum = week == null ? -1 : Integer.valueOf(week);
				String dateWeek = num2week(weekNum);
				weekTextView.setText(dateWeek + " " + dateName);
				if (isCanOrder(info)) {
					color = getResources().getColor(R.color.common_black_color);
					weekTextView.setTextColor(color);
					statusTextView.setTextColor(color);
					statusTextView.setText(getString(R.string.can_book));
				} else {
					color = getResources().getColor(R.color.common_gray_color);
					weekTextView.setTextColor(color);
					statusTextView.setTextColor(color);
					statusTextView.setText(getString(R.string.book_over));
				}
			}
			return convertView;

		}

		/**
		 * Returns true at the first slot whose count is below mHourLimit. Example: with limit 5,
		 * counts [5, 5, 3] give true at 3, while [5, 6] give false; a null info or a null counts
		 * list gives false.
		 */
		private boolean isCanOrder(DateInfo info) {
			boolean isCan = false;
			if (info != null) {
				// 得到每天的对应的时间段的个数
				ArrayList<Integer> countsArray = info.getCounts();
				if (countsArray != null) {
					for (Integer t : countsArray) {
						if (t < mHourLimit) {
							isCan = true;
							break;
						}
					}
				}
			}
			return isCan;
		}
	}
}
