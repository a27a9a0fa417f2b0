/*
 * Shows one service point, found by the "shopNum_key" extra, with its name, address, hotline and
 * email. Taps go to the map, a phone call, an email app or the booking flow. initViews sets the
 * PointsCache point list to the full list, scans it for the shop number and fills the views from
 * the first match. Whether the booking button shows depends on two things: which screen last wrote
 * the "preference_entrance" value, and the point's isOrder flag.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.util.PhoneDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class PointDetailActivity extends BaseActivity implements OnClickListener {
	private TextView mAddrDetailTextView,mAddrCityTextView;
	private TextView mPhoneTextView, mEmailTextView, mTitleTextView;
	private Button mYuYueBtn;
	private LinearLayout mHotlineLayout, mEmailLayout, mAddrLayout;
	/**
	 * mFromActivity is read only by onFixedOrderPressed, and mPreferenceFrom only by initViews.
	 */
	private String mShopNum, mShopName, mPreferenceFrom, mFromActivity;

	private ArrayList<PointInfo> mAllPointList;
	/**
	 * mPointInfo stays null when no point matches mShopNum, and that null is what the address tap
	 * then passes to MapDetailActivity.
	 */
	private PointInfo mPointInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_detail);
		mTitleTextView = (TextView) findViewById(R.id.title_tv_content);
		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Intent intent = getIntent();
		mShopNum = intent.getStringExtra("shopNum_key");
		mFromActivity = intent.getStringExtra("fromActivity_key");
		initViews();

	}

	private void initViews() {
		// The cache's point list is set to what getAllPointList returns and then read back. The
		// search below therefore runs over that list, whatever an earlier screen left in the
		// cache.
		PointsCache.getInstance(PointDetailActivity.this).setPointList(
				PointsCache.getInstance(PointDetailActivity.this).getAllPointList());
		mAllPointList = PointsCache.getInstance(PointDetailActivity.this).getPointList();
		
		mAddrCityTextView = (TextView)findViewById(R.id.address_city);
		mAddrDetailTextView = (TextView)findViewById(R.id.address_detail);
		mPhoneTextView = (TextView)findViewById(R.id.detail_hotline);
		mEmailTextView = (TextView)findViewById(R.id.detail_email);
		mYuYueBtn = (Button)findViewById(R.id.btn_fix);

		mAddrLayout = (LinearLayout)findViewById(R.id.layout_address);
		mHotlineLayout = (LinearLayout)findViewById(R.id.layout_hotline);
		mEmailLayout = (LinearLayout)findViewById(R.id.layout_email);
		mAddrLayout.setOnClickListener(this);
		mHotlineLayout.setOnClickListener(this);
		mEmailLayout.setOnClickListener(this);
		mPreferenceFrom = getPreferenceContent();
		boolean isHasData = false;
		// The lookup, order detail and appointment entry points hide the booking button. Any other
		// value, including the default when nothing was stored, shows it for now.
		if (mPreferenceFrom != null
				&& (mPreferenceFrom.equals("lookupActivity") || mPreferenceFrom.equals("orderDetailActivity") || mPreferenceFrom
						.equals("appointmentActivity"))) {
			isHasData = true;
			mYuYueBtn.setVisibility(View.GONE);

		} else {
			mYuYueBtn.setVisibility(View.VISIBLE);
		}
		
		if (mAllPointList != null) {
			PointInfo tempPointInfo;
			Iterator<PointInfo> listIterator = mAllPointList.iterator();
			while (listIterator != null && listIterator.hasNext()) {
				tempPointInfo = listIterator.next();

				if (tempPointInfo != null) {
					if (tempPointInfo.getShopNum().equals(mShopNum)) {
						String strShopName = tempPointInfo.getShopName();
						mAddrCityTextView.setText(strShopName);
						mAddrDetailTextView.setText(tempPointInfo.getAddr());
						mPhoneTextView.setText(tempPointInfo.getPhone());
						mEmailTextView.setText(tempPointInfo.getEmail());
						mTitleTextView.setText(tempPointInfo.getShopName());
						mShopName = tempPointInfo.getShopName();
						mPointInfo = tempPointInfo;
						// For a matched point, the button is visible only when isOrder is exactly
						// "T" and the entry point did not hide it. A null or any other flag hides
						// it. If no point matches, the choice made from the preference value
						// stands.
						String isOrder = tempPointInfo.getIsOrder();
						if (isOrder != null) {
							if (isOrder.equals("T")) {
								if (isHasData == false) {
									mYuYueBtn.setVisibility(View.VISIBLE);
								} else {
									mYuYueBtn.setVisibility(View.GONE);
								}
							} else {
								mYuYueBtn.setVisibility(View.GONE);
							}
						} else {
							mYuYueBtn.setVisibility(View.GONE);
						}

						// The loop stops at the first match, so later entries with the same shop
						// number are ignored.
						break;
					}
				}
			}
		}
		mYuYueBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFixedOrderPressed();
			}
		});
	}

	private String getPreferenceContent() {
		SharedPreferences shared = getSharedPreferences("preference_entrance", Context.MODE_PRIVATE);
		// When no screen has written the key, "fixAppointmentActivity" is returned. That value is
		// not among those that hide the booking button.
		String pointFromActivity = shared.getString("pointFromActivity", "fixAppointmentActivity");
		return pointFromActivity;
	}

	private void onFixedOrderPressed() {
		// Login is checked only when the screen was opened with "fixAppointment" as its source. A
		// user who is not logged in goes to LoginActivity with the shop number, shop name and
		// "pointDetail" as the source. Any other source goes straight to
		// AppointmentSelectionActivity without a login check.
		if (mFromActivity != null && mFromActivity.equals("fixAppointment")) {
			if (PhoneDeviceInfo.isLogin()) {
				Intent intent = new Intent(PointDetailActivity.this, AppointmentSelectionActivity.class);
				intent.putExtra("shopNum_key", mShopNum);
				intent.putExtra("shopName_key", mShopName);
				startActivity(intent);
			} else {
				Intent intentLogin = new Intent(PointDetailActivity.this, LoginActivity.class);
				intentLogin.putExtra("shopNum_key", mShopNum);
				intentLogin.putExtra("shopName_key", mShopName);
				intentLogin.putExtra("fromActivity_key", "pointDetail");
				startActivity(intentLogin);
			}
		} else {
			Intent intent = new Intent(PointDetailActivity.this, AppointmentSelectionActivity.class);
			intent.putExtra("shopNum_key", mShopNum);
			intent.putExtra("shopName_key", mShopName);
			startActivity(intent);
		}

	}

	private void onAddressPressed() {
		Intent intent = new Intent(PointDetailActivity.this, MapDetailActivity.class);
		intent.putExtra("pointinfo_key", mPointInfo);
		startActivity(intent);
	}

	private void onHotlinePressed() {
		// Calling needs a ready SIM. Any other SIM state shows a dialog and returns.
		if (PhoneDeviceInfo.getSimState(PointDetailActivity.this) != TelephonyManager.SIM_STATE_READY) {
			new CustomDialog(PointDetailActivity.this).ShowConfirmDialog(getString(R.string.mobile_network_not_available), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		// The number is read from the displayed text, which holds the matched point's phone, so
		// nothing is called when no point matched. ACTION_CALL places the call directly rather
		// than opening the dialler.
		String phoneNum = mPhoneTextView.getText().toString();
		if (!TextUtils.isEmpty(phoneNum)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}

	private void onEmailPressed() {
		// The network is checked before an email is composed. With no connection, a dialog is
		// shown and the method returns.
		if (!PhoneDeviceInfo.isNetworkAvailable(this)) {
			CustomDialog customDialog = new CustomDialog(this);
			customDialog.ShowConfirmDialog(getString(R.string.no_network), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		String emailHost = mEmailTextView.getText().toString();
		if (!TextUtils.isEmpty(emailHost)) {
			// The mailto address sets the recipient, and the same address is also passed as CC.
			Uri uri = Uri.parse("mailto:" + emailHost);
			String[] email = { emailHost };
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject)); // 主题
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_content)); // 正文
			// The chooser lets the user pick which email app handles the message.
			startActivity(Intent.createChooser(intent, getString(R.string.choose_email_app)));
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_email:
			onEmailPressed();
			break;
		case R.id.layout_hotline:
			onHotlinePressed();
			break;
		case R.id.layout_address:
			onAddressPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		
	}
}
