/*
 * Shows a paged list of the user's appointment orders, either the active ones or the cancelled
 * ones depending on an intent extra, inside a pull-to-refresh list. onCreate wires the list and
 * requests page 0, and results come back through onNetworkAction, which parses the JSON text into
 * AppointmentInfo items and stores them in mList. The adapter reads mList directly. Pulling up
 * requests the next page through startLoadMore until a short page marks the end. Tapping a row
 * opens the order detail screen, and tapping a row's satisfaction area opens the rating screen.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.customview.pulltorefresh.PullToRefreshBase;
import com.telnovel.carlcare.customview.pulltorefresh.PullToRefreshListView;
import com.telnovel.carlcare.model.AppointmentInfo;
import com.telnovel.carlcare.model.AppointmentStatus;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyAppointmentActivity extends BaseActivity {
	private CustomDialog mCustomDialog;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private List<AppointmentInfo> mList;
	private AppointmentListAdapter mAdapter;
	private TextView mEmptyTextView;
	private boolean isCancelOrder = false; // 我的预约订单列表/我的已取消的訂單
	/**
	 * Zero-based page number sent with every request. startLoadData resets it to 0, and it
	 * advances only after a full page of 10 arrives.
	 */
	private int mPageIndex = 0;
	/**
	 * Set when a page returns fewer than 10 items; it stops startLoadMore and disables pulling.
	 */
	private boolean isLastPage = false;

	public MyAppointmentActivity(){
		// The adapter exists before onCreate runs; getCount guards against mList still being null
		// until onCreate assigns it.
		mAdapter = new AppointmentListAdapter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appointment);

		// The extra picks both the title and which request and action string are used for every
		// load.
		isCancelOrder = getIntent().getBooleanExtra("isCancelOrder_key", false);
        String titleString;
        if (isCancelOrder) {
            titleString =  getString(R.string.cancel_appointment);
        } else {
            titleString =  getString(R.string.my_appointment);
        }
        TextView title = (TextView) findViewById(R.id.title_tv_content);
        title.setText(titleString);

		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
	    mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.appoint_listview);
	    // The inner ListView is the one that gets the adapter and item clicks; the wrapper only
	    // handles the pull gesture.
	    mListView = mPullToRefreshListView.getRefreshableView();
	    mListView.setAdapter(mAdapter);
	    mListView.setOnItemClickListener(new ListItemClickListener());
	    mPullToRefreshListView.setOnRefreshListener(new ListOnRefreshListener());

		mCustomDialog = new CustomDialog(this);
		mList = new ArrayList<AppointmentInfo>();
		// mList was just created empty, so this always starts the first load and shows the refresh
		// indicator.
		if (mList.size() <= 0) {
			startLoadData();
			mPullToRefreshListView.setRefreshing(true);
		}
		// Only pull-up is enabled, so the gesture means "load more" and there is no pull-down
		// reload.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		mEmptyTextView = (TextView) findViewById(R.id.tv_empty);
		mEmptyTextView.setVisibility(View.GONE);
        // These are the same action strings passed to the NetworkClient requests, so responses can
        // be matched to this screen.
        String[] actions = {"MyAppointmentActivity.myappointment.cancel", "MyAppointmentActivity.myappointment.order"};
		this.setNetworkAction(actions);
	}

	/**
	 * Both request kinds use a page size of 10, which must match the isLastPage threshold in
	 * onNetworkAction.
	 */
	private void startLoadData() {
		mPageIndex = 0;
		if (isCancelOrder) {
	    	NetworkClient.CancelOrderListHttpRequest(this, "MyAppointmentActivity.myappointment.cancel", mPageIndex, 10);
    	}
        else {
        	NetworkClient.MyOrderListHttpRequest(this, "MyAppointmentActivity.myappointment.order", mPageIndex, 10);
        }
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
	}

	/**
	 * Unlike startLoadData, this keeps the current mPageIndex and shows no waiting dialog; after
	 * the last page it sends nothing.
	 */
	private void startLoadMore() {
		if (!isLastPage) {
			if (isCancelOrder) {
		    	NetworkClient.CancelOrderListHttpRequest(this, "MyAppointmentActivity.myappointment.cancel", mPageIndex, 10);
	    	}
	        else {
	        	NetworkClient.MyOrderListHttpRequest(this, "MyAppointmentActivity.myappointment.order", mPageIndex, 10);
	        }
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {
		// Every response, success or failure, closes the waiting dialog shown by startLoadData.
		if (mCustomDialog.isShowing())
			mCustomDialog.dismiss();

		try{
			// The pull animation is ended before parsing, so it stops even when the response is an
			// error.
			mPullToRefreshListView.onRefreshComplete();
			boolean result = intent.getBooleanExtra("result", false);
			int code = intent.getIntExtra("code", 0);

			// Success needs both result true and the SUCCESS code; otherwise a confirm dialog
			// shows the server's desc, or a generic network error text when desc is absent.
			if (result && code == ErrorCode.SUCCESS) {
				String buffer = intent.getStringExtra("desc");
				if (buffer != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<AppointmentInfo>>(){}.getType();
					List<AppointmentInfo> list = gson.fromJson(buffer, type);
					// A null parse returns at once, skipping the last-page and empty-view handling
					// below.
					if (list == null) return;

					// For example, a page of 7 items marks the end. A page of exactly 10 does not,
					// so one more request follows, and if it returns 0 items that marks the end.
					if (list.size() < 10 )
						isLastPage = true;
					else
						isLastPage = false;

					// Page 0 replaces the current contents; later pages are appended.
					if (mPageIndex == 0) {
						mList.clear();
					}

					mList.addAll(list);
					mAdapter.notifyDataSetChanged();

					// Only a full page moves the index on, so after pages 0 and 1 with 10 items
					// each, the next pull asks for page 2.
					if (!isLastPage)
						mPageIndex++;
				}
			}
			else{
				String desc = intent.getStringExtra("desc");
				desc = desc == null ? getString(R.string.tips_network_error) : desc;
				new CustomDialog(this).ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
			}
		}
		catch(Exception e){}

		// Once the last page is known, pulling is turned off so no further requests can be made.
		if (isLastPage) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		// An empty result hides the list entirely and shows the empty text instead; this also
		// happens when the first load fails.
		if (mList == null || mList.size() <= 0) {
			mPullToRefreshListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	public class ListOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{
	    @Override
	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    	startLoadMore();
	    }
	}

	private class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is not treated as an entry, so click positions are shifted down by one.
			// Positions outside mList are ignored.
			int idx = position - 1;
			if (mList == null || idx < 0 || idx >= mList.size())
				return;

			AppointmentInfo info = mList.get(idx);
			if (info != null) {
				String orderNum = info.getOrderNum();
				Intent intent = new Intent(MyAppointmentActivity.this, OrderDetailActivity.class);
				// The detail screen receives only the order number, under "orderNum_key".
				intent.putExtra("orderNum_key", orderNum);
				startActivity(intent);
			}
		}
	}

	/**
	 * The adapter holds no copy of the data: it reads the outer mList, so every change to mList
	 * must be followed by notifyDataSetChanged.
	 */
	private class AppointmentListAdapter extends BaseAdapter {
		private Context mContext;

		public AppointmentListAdapter(Context context){
			mContext = context;
		}

		@Override
		public int getCount() {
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
			// New rows are inflated and their child views cached in a Holder tag; recycled rows
			// reuse the tag and skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_my_appointment_layout, null);
				holder = new Holder();
				holder.mOrderNumTextView = (TextView) convertView.findViewById(R.id.fix_number);
				holder.mOrderStatusTextView = (TextView) convertView.findViewById(R.id.fix_status);
				holder.mNameTextView = (TextView) convertView.findViewById(R.id.fix_name);
				holder.mTimeTextView = (TextView) convertView.findViewById(R.id.fix_time);
				holder.mSatisLayout = (LinearLayout) convertView.findViewById(R.id.layout_satisfaction);
				holder.mFixImageView = (ImageView) convertView.findViewById(R.id.fix_icon);
				holder.mTimeImageView = (ImageView) convertView.findViewById(R.id.time_icon);
				holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			AppointmentInfo info = (AppointmentInfo) getItem(position);
			if (info != null) {
				// The shop address comes from PointsCache by shop number; an unknown shop gives
				// null and leaves the name field blank.
				PointInfo pointInfo = PointsCache.getInstance(MyAppointmentActivity.this).getPointInfoByShopNum(info.getShopNum());
				String addr = (pointInfo == null) ? null : pointInfo.getAddr();
				boolean canComment = false;
				String value = info.getCanComment();
				if (value != null) {
					// Only the exact text "T" enables rating; null or any other value hides the
					// satisfaction area.
					if (value.equals("T"))
						canComment = true;
				}
				// Status arrives as text and is parsed to an int, which then drives both the label
				// and the colour scheme.
				int status = Integer.valueOf(info.getStatus());
				String statusString = getStatusText(status);

				Resources resource = getResources();
				holder.mOrderNumTextView.setText(getString(R.string.fix_number) + info.getOrderNum());
				holder.mOrderStatusTextView.setText(statusString);
				holder.mNameTextView.setText(addr);
				String date = info.getOrderDate();
				int week = info.getOrderWeek();
				// The time line is built as order date, then weekday name, then the order time
				// only when it is not empty.
				String cnWeek = num2week(week);
				date += " " + cnWeek;
				if (!ContantUtil.isEmpty(info.getOrderTime())) {
				    date += " " + info.getOrderTime();
                }
				holder.mTimeTextView.setText(date);

				int orderStatusColor = 0;
				int fixImageResource = 0;
				int timeImageResource = 0;
				int layoutBgResource = 0;
				// Cancelled and expired orders are drawn in gray with the cancelled icons and the
				// second background; every other status uses the normal look.
				if (status == AppointmentStatus.CANCEL || status == AppointmentStatus.EXPIRE) {
					orderStatusColor = resource.getColor(R.color.common_gray_color);
					fixImageResource = R.drawable.ic_add_ordercanceled;
					timeImageResource = R.drawable.ic_time_ordercanceled;
					layoutBgResource = R.drawable.common_list_two;
				}
				else {
					orderStatusColor = resource.getColor(R.color.common_list_color);
					fixImageResource = R.drawable.ic_add;
					timeImageResource = R.drawable.ic_time;
					layoutBgResource = R.drawable.common_list_one;
				}
				holder.mOrderNumTextView.setTextColor(orderStatusColor);
				holder.mOrderStatusTextView.setTextColor(orderStatusColor);
				holder.mNameTextView.setTextColor(orderStatusColor);
				holder.mTimeTextView.setTextColor(orderStatusColor);
                holder.mFixImageView.setImageResource(fixImageResource);
                holder.mTimeImageView.setImageResource(timeImageResource);
				holder.mItemLayout.setBackgroundResource(layoutBgResource);

				// 是否需要顯示滿意度評價栏目
				if (canComment) {
					holder.mSatisLayout.setVisibility(View.VISIBLE);
				} else {
					holder.mSatisLayout.setVisibility(View.GONE);
				}
				// A new listener is set on each bind with the current position, because a recycled
				// row may now show a different order.
				holder.mSatisLayout.setOnClickListener(new MyClickListener(position) {
					@Override
					public void onMyClick(View view, int position) {
			    		Intent intent = new Intent(MyAppointmentActivity.this, SatisfactionScoreActivity.class);
			    		AppointmentInfo info = (AppointmentInfo) getItem(position);
			    		// The order and shop numbers are the clicked row's. Without an order, the
			    		// target screen is told to use the network.
			    		String orderNum = info == null ? null : info.getOrderNum();
			    		if (info != null && orderNum != null) {
			    			intent.putExtra("shopNum_key", info.getShopNum());
			    			intent.putExtra("orderNum_key", orderNum);
			    			intent.putExtra("isNeedNet", false);
			    		} else {
			    			intent.putExtra("isNeedNet", true);
			    		}
					    startActivity(intent);
					}
				});
			}

			return convertView;
		}

		/**
		 * Maps each status constant to an index into stringRef. Any unknown status leaves id at 0
		 * and so shows the not-accepted text.
		 */
		private String getStatusText(int status) {
			int[] stringRef = new int[] {
					R.string.appoint_unaccept,
					R.string.appoint_accept,
					R.string.appoint_over,
					R.string.appoint_fix,
					R.string.appoint_expire,
					R.string.appoint_cancel};
			 int id = 0;
			 switch (status) {
			 case AppointmentStatus.UN_ACCEPT: id = 0; break;
			 case AppointmentStatus.ACCEPTED: id = 1; break;
			 case AppointmentStatus.OVER: id = 2; break;
			 case AppointmentStatus.FIXED: id = 3; break;
			 case AppointmentStatus.EXPIRE: id = 4; break;
			 case AppointmentStatus.CANCEL: id = 5; break;
			 }
			return getString(stringRef[id % stringRef.length]);
		}

		/**
		 * Values 1 to 6 index the weekday array directly; anything else, such as 0 or 7, uses
		 * entry 0. So 3 gives weekValueRef[3] and 7 gives weekValueRef[0].
		 */
		public String num2week(int num){
			int idx = num;
			if (num < 1 || num > 6)
				idx = 0;
			return mContext.getString(CommonConst.weekValueRef[idx]);
		}

		private class Holder {
			TextView mOrderNumTextView;
			TextView mOrderStatusTextView;
			TextView mNameTextView;
			TextView mTimeTextView;
			LinearLayout mSatisLayout;
			ImageView mFixImageView;
			ImageView mTimeImageView;
			LinearLayout mItemLayout;
		}
	}


	/**
	 * Captures the row position when created and hands it to onMyClick, since a plain
	 * OnClickListener receives only the view.
	 */
	public abstract class MyClickListener implements View.OnClickListener {
	    private int position;

		public MyClickListener(int pos) {
			position = pos;
	    }

	  	@Override
	    public void onClick(View view) {
	    	this.onMyClick(view, position);
	    }

	  	public abstract void onMyClick(View view, int pos);
	}
}
