/*
 * Shows the details of one order, identified by the "orderNum_key" extra, and lets the user cancel
 * it. onCreate starts a detail request under a waiting dialog and clears the screen. The reply
 * hands back an order number in "desc", and showCancelDetail reads the details from DetailCache by
 * that number and shows the Yes/No buttons. Yes sends a cancel request and No finishes; a
 * successful cancel swaps the buttons for an OK button that returns to MainActivity.
 * onNetworkAction tells the two replies apart by action strings, which must match those registered
 * in onCreate and passed to NetworkClient.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.carlcare.cache.DetailCache;
import com.telnovel.carlcare.model.CancelDetailInfo;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;

public class OrderCancelDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView mOrderNumTextView, mShopNumTextView, mTimeTextView, mDescribeTextView;
	private RelativeLayout mCanceLayout;
	private Button mNoButton, mYesButton, mOkButton;
	private LinearLayout mOkLayout;
	
	private CustomDialog mCustomDialog;	
	/**
	 * Order number from the intent, used for both the detail request and the cancel request.
	 */
	private String mOrderNum;
	
	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_ordercanceldetail);
		mOrderNum = getIntent().getStringExtra("orderNum_key");		
		initTitle();
		initViews();
		// Runs after initViews has started the request, so it overrides initViews' visibility and
		// keeps both button layouts hidden until a detail reply arrives.
		cleanViews();
		// Both action strings are also passed to the NetworkClient requests and compared in
		// onNetworkAction.
		setNetworkAction(new String[] {"OrderCancelDetailActivity.order.cancel.detail", "OrderCancelDetailActivity.order.cancel.order"});
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.order_detail));
		
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initViews() {
		mOrderNumTextView = (TextView) findViewById(R.id.fix_number);
		mShopNumTextView = (TextView) findViewById(R.id.fix_name);
		mTimeTextView = (TextView) findViewById(R.id.fix_time);
		mDescribeTextView = (TextView) findViewById(R.id.fix_describe);
		mCanceLayout = (RelativeLayout) findViewById(R.id.layout_cancel);
		mNoButton = (Button) findViewById(R.id.btn_no);
		mYesButton = (Button) findViewById(R.id.btn_yes);
		mOkLayout = (LinearLayout) findViewById(R.id.layout_ok);
		mOkButton = (Button) findViewById(R.id.btn_ok);
		mCustomDialog = new CustomDialog(OrderCancelDetailActivity.this);
		mCanceLayout.setVisibility(View.VISIBLE);
		mOkLayout.setVisibility(View.GONE);
		mNoButton.setOnClickListener(this);
		mYesButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);	
		
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
		NetworkClient.CancelOrderDetailHttpRequest(this, "OrderCancelDetailActivity.order.cancel.detail", mOrderNum);
	}
	
	private void cleanViews() {
		mOrderNumTextView.setText("");	
		mShopNumTextView.setText("");
		mTimeTextView.setText("");	
		mDescribeTextView.setText("");
		
		mCanceLayout.setVisibility(View.GONE);
		mOkLayout.setVisibility(View.GONE);
	}
	
	private void showCancelDetail(String orderNum) {
		// A missing cache entry leaves the cleared screen unchanged, with no buttons shown.
		CancelDetailInfo info = DetailCache.getInstance().getCancelOrderDetail(orderNum);
		if(info != null) {
			mOrderNumTextView.setText(getString(R.string.fix_number) + info.getOrderNum());	
			mShopNumTextView.setText(info.getShopNum());
			
			String desc = info.getOrderDate();
			int orderWeek = info.getOrderWeek();
			String weekStr = num2week(orderWeek);
			// Builds the time line as date, weekday and, when present, time, each separated by a
			// space.
			desc += " " + weekStr;
			if(!ContantUtil.isEmpty(info.getOrderTime())) {
				desc += " " + info.getOrderTime();
			}
			mTimeTextView.setText(desc);
			
			mDescribeTextView.setText(info.getProblem());
			mCanceLayout.setVisibility(View.VISIBLE);
			mOkLayout.setVisibility(View.GONE);
		}
	}
	
	public String num2week(int num) {
		// Values outside 1..6 fall back to index 0 of CommonConst.weekValueRef, e.g. 7 and 0 both
		// map there, while 3 maps to index 3.
		if (num < 1 || num > 6) {
			num = 0;
		}
		return getString(CommonConst.weekValueRef[num]);
	}
	
	private void showCancelSuccess() {
		mCanceLayout.setVisibility(View.GONE);
		mOkLayout.setVisibility(View.VISIBLE);
	}
	
	private void onNoButtonPressed() {
		finish();
	}
	
	private void onYesButtonPressed() {
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
		NetworkClient.CancelOrderHttpRequest(this, "OrderCancelDetailActivity.order.cancel.order", mOrderNum);
	}
	
	
	private void onOkButtonPressed() {	
		Intent intent = new Intent(OrderCancelDetailActivity.this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it,
        // this one included, when MainActivity is already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
			case R.id.btn_no:
				onNoButtonPressed();
				break;
			case R.id.btn_yes:
				onYesButtonPressed();
				break;
			case R.id.btn_ok:
				onOkButtonPressed();
				break;
		}
	}

	@Override
	public void onNetworkAction(String network_action, Intent intent, BroadcastReceiver receiver) {
		boolean status = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		
		// Separates the cancel reply from the detail reply; any other action is handled as a
		// detail reply.
		if("OrderCancelDetailActivity.order.cancel.order".equals(network_action)) {
			mCustomDialog.dismiss();		
			try {
				if (status && code == ErrorCode.SUCCESS) {
					showCancelSuccess();
				} else {
					// Either kind of failure shows the server's "desc" or, without one, the
					// generic network error in a confirm dialog.
					String strTips = intent.getStringExtra("desc");
					if (strTips == null) {
						strTips = getString(R.string.tips_network_error);
					}			
					CustomDialog dialog = new CustomDialog(this);
					dialog.ShowConfirmDialog(strTips, getString(R.string.text_ok), null, null, null);
				}
			} catch (Exception e) {
			}
		}
		else {
			mCustomDialog.dismiss();		
			try {
				if (status && code == ErrorCode.SUCCESS) {
					// On success the detail reply's "desc" holds the order number used as the
					// DetailCache key; a null value leaves the screen as it is.
					String orderNum = intent.getStringExtra("desc");
					if(orderNum != null) {
						showCancelDetail(orderNum);
					}
				} else {
					
					String strTips = intent.getStringExtra("desc");
					if (strTips == null) {
						strTips = getString(R.string.tips_network_error);
					}			
					CustomDialog dialog = new CustomDialog(this);
					dialog.ShowConfirmDialog(strTips, getString(R.string.text_ok), null, null, null);
				}
			} catch (Exception e) {
			}
		}
	}	
}
