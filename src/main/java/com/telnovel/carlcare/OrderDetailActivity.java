/*
 * Shows one repair appointment, chosen by the "orderNum_key" extra, and lets the user cancel it
 * while it is still unaccepted. onCreate builds the views and sends the detail request. The result
 * comes back through onNetworkAction, which on success reads the order from DetailCache and fills
 * the screen through showOrderDetail. The cancel button sends a second request whose result also
 * arrives in onNetworkAction, told apart by its action string. mShopNum is set only once the
 * detail has loaded, and the view-detail link passes it on to PointDetailActivity.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.carlcare.cache.DetailCache;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.AppointmentStatus;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.OrderDetailInfo;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.ContantUtil;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * mOrderNum comes from the launching intent. mShopNum stays null until showOrderDetail has
	 * run, so tapping view detail before that passes a null shop number.
	 */
	private String mOrderNum, mShopNum;
	private TextView mNameTextView, mViewDetailTextView, mTimeTextView, mPhoneTextView, mDescriptionTextView, mBreakTextView;
	private TextView mOrderStatuTextView;
	private Button mSubmitButton;

	/**
	 * One shared waiting dialog is shown while either request is in flight, and it is dismissed at
	 * the start of each network callback.
	 */
	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		
		mOrderNum = getIntent().getStringExtra("orderNum_key");
		
		mCustomDialog = new CustomDialog(OrderDetailActivity.this);
		
		TextView titleView = (TextView) findViewById(R.id.title_tv_content);
		titleView.setText(getString(R.string.order_detail));
		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initViews();
		// These two action strings are the ones onNetworkAction tells apart, and they match the
		// strings passed to NetworkClient in initViews and onCancelOrderPressed.
		setNetworkAction(new String[]{"OrderDetailActivity.order.detail", "OrderCancelDetailActivity.order.cancel.order"});
	}

	private void initViews() {
		mNameTextView = (TextView)findViewById(R.id.appoint_shopname);
		mViewDetailTextView = (TextView)findViewById(R.id.appoint_viewdetail);
		mTimeTextView = (TextView)findViewById(R.id.appoint_ordertime);
		mPhoneTextView = (TextView)findViewById(R.id.appoint_phone);
		mBreakTextView = (TextView)findViewById(R.id.appoint_breaktype);
		mDescriptionTextView = (TextView)findViewById(R.id.appoint_breakdescription);
		mOrderStatuTextView = (TextView) findViewById(R.id.order_status);
		mSubmitButton = (Button) findViewById(R.id.appoint_submit);
		
		mViewDetailTextView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		
		// The text fields are blanked and the cancel button is hidden until the detail arrives, so
		// neither layout text nor the button shows for an order whose status is not yet known.
		clearViews();
		mSubmitButton.setVisibility(View.GONE);
		
		// The request goes out before the waiting dialog appears, and onNetworkAction dismisses
		// the dialog whether the request succeeds or fails.
		NetworkClient.MyOrderDetailHttpRequest(OrderDetailActivity.this,"OrderDetailActivity.order.detail", mOrderNum);
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
	}

	private void clearViews() {
		mPhoneTextView.setText("");
		mDescriptionTextView.setText("");
		mNameTextView.setText("");
		mTimeTextView.setText("");
		mBreakTextView.setText("");
		mOrderStatuTextView.setText("");
	}
	
	public void showOrderDetail() {
		// Reads the order that the detail request cached under mOrderNum. When nothing is cached,
		// the screen stays blank.
		OrderDetailInfo details = DetailCache.getInstance().getMyOrderDetail(mOrderNum);
		if(details!= null){
			int status = Integer.valueOf(details.getStatus());

			// The shop name comes from the points cache, not from the order, so a shop number
			// missing from that cache leaves the name empty.
			PointInfo pointInfo = PointsCache.getInstance(OrderDetailActivity.this).getPointInfoByShopNum(details.getShopNum());
			if(pointInfo!= null){
				mNameTextView.setText(pointInfo.getShopName());
			}
			// date, then weekday, then the optional time slot
			String time = details.getOrderDate();
			int orderWeek = details.getOrderWeek();
			String week = num2week(orderWeek);
			time += " " + week;
			String orderTime = details.getOrderTime();
			// An empty or missing time slot ends the text after the weekday, with no trailing
			// space.
			if (!(ContantUtil.isEmpty(orderTime))) {
				time += " " + orderTime;
			}

			mTimeTextView.setText(time);
			mPhoneTextView.setText(details.getPhone());
			mDescriptionTextView.setText(details.getProblem());
			mOrderStatuTextView.setText(getStatusText(Integer.valueOf(details.getStatus())));
			
			
			// Only an unaccepted order can be cancelled, so the button is shown for that status
			// alone and hidden for every other status.
			if (status == AppointmentStatus.UN_ACCEPT) {
				mSubmitButton.setVisibility(View.VISIBLE);
			} else {
				mSubmitButton.setVisibility(View.GONE);
			}
			
			mShopNum = details.getShopNum();

			// CommonUtils turns the break type numbers into string resource ids, and the label
			// joins them as "main, sub".
			int mainFaultID = CommonUtils.getMainFaultType(details.getBreakTypeNum());
			int subFaultID = CommonUtils.getSubFaultType(details.getBreakTypeNum(), details.getSubBreakTypeNum());

			mBreakTextView.setText(getString(mainFaultID) + ", " + getString(subFaultID));

		}		
	}
	
	
	/**
	 * Weekday numbers 1 to 6 index CommonConst.weekValueRef directly, and anything else uses entry
	 * 0. For example, 3 reads weekValueRef[3], while 0, 7 or 9 read weekValueRef[0].
	 */
	public String num2week (int orderweek) {

		int value = orderweek;
		if (orderweek < 1 || orderweek > 6) {
			value = 0;
		}
		return getString(CommonConst.weekValueRef[value]);
	}
	
	private void onCancelOrderPressed() {
		// A confirm dialog asks first, and the cancel request is sent only from the yes listener,
		// which also closes that dialog and shows the waiting one.
		final CustomDialog customDialog = new CustomDialog(OrderDetailActivity.this);
		customDialog.ShowConfirmDialog(getString(R.string.iscancel_order), getString(R.string.yes), getString(R.string.no), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
				NetworkClient.CancelOrderHttpRequest(OrderDetailActivity.this,"OrderCancelDetailActivity.order.cancel.order", mOrderNum);
				mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
			}
		}, null);
	}

	private void onViewDetailPressed() {
		// Stores this screen as the entry point in "preference_entrance". PointDetailActivity
		// reads that value back and hides its booking button for it. commit writes synchronously,
		// so the value is saved before the next screen starts.
		SharedPreferences shared = getSharedPreferences("preference_entrance", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString("pointFromActivity", "orderDetailActivity");
        editor.commit();
		Intent intent = new Intent(OrderDetailActivity.this, PointDetailActivity.class);
	    intent.putExtra("shopNum_key", mShopNum);
	    startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appoint_viewdetail:
			onViewDetailPressed();
			break;
		case R.id.appoint_submit:
			onCancelOrderPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcast) {
		// Missing extras default to a failed result and code 0, so only an explicit true result
		// with ErrorCode.SUCCESS counts as success.
		boolean result = intent.getBooleanExtra("result", false);
		int retcode = intent.getIntExtra("code", 0);
       
		// The cancel result is matched by its action string, and any other action falls through to
		// the detail branch.
		if ("OrderCancelDetailActivity.order.cancel.order".equals(action)) {
			mCustomDialog.dismiss();
			if (result && retcode == ErrorCode.SUCCESS) {				
				CustomDialog customDialog = new CustomDialog(OrderDetailActivity.this);
				customDialog.ShowConfirmDialog(getString(R.string.cancelorder_success),
						getString(R.string.text_ok), null, new OnClickListener() {

							@Override
							public void onClick(View v) {								
								Intent intent = new Intent(OrderDetailActivity.this, IndividualCenterActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP finishes the screens above an existing
								// IndividualCenterActivity in the task, so a successful cancel
								// returns the user there.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}, null);				
			} else {
				// The server's description is shown when present, otherwise a generic network
				// error text.
				String error_desc = intent.getStringExtra("desc");
				if (error_desc == null) {
					error_desc = getString(R.string.tips_network_error);
				}
				CustomDialog customDialog = new CustomDialog(OrderDetailActivity.this);
				customDialog.ShowConfirmDialog(error_desc, getString(R.string.text_ok), null, null, null);
			}
		}else {
			mCustomDialog.dismiss();
			if (result && retcode == ErrorCode.SUCCESS) {
				showOrderDetail();
			} else {
				String error_desc = intent.getStringExtra("desc");
				if (error_desc == null) {
					error_desc = getString(R.string.tips_network_error);
				}
				CustomDialog customDialog = new CustomDialog(OrderDetailActivity.this);
				customDialog.ShowConfirmDialog(error_desc, getString(R.string.text_ok), null, null, null);
			}
		}
	}
	
	private String getStatusText(int status) {
		int[] statusRef = { R.string.appoint_unaccept, R.string.appoint_accept, R.string.appoint_over, R.string.appoint_fix,
				R.string.appoint_expire, R.string.appoint_cancel };
		String value = "";
		int index = 0;
		// Maps each AppointmentStatus to a position in statusRef. An unknown status falls back to
		// index 0 and so shows the same text as UN_ACCEPT.
		switch (status) {
		case AppointmentStatus.UN_ACCEPT:
			index = 0;
			break;
		case AppointmentStatus.ACCEPTED:
			index = 1;
			break;
		case AppointmentStatus.OVER:
			index = 2;
			break;
		case AppointmentStatus.FIXED:
			// 已经修理，显示已经修理
			index = 3;
			break;
		case AppointmentStatus.EXPIRE:
			index = 4;
			break;
		case AppointmentStatus.CANCEL:
			// 已经取消，显示取消
			index = 5;
			break;
		default:
			index = 0;
			break;
		}
		// For example, CANCEL gives index 5 and the appoint_cancel text.
		value = getString(statusRef[index % statusRef.length]);
		return value;
	}
}
