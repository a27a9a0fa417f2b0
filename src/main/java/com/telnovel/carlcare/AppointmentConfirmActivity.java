/*
 * Last step of booking a service appointment. The shop name, shop number, date and time come in as
 * intent extras, and the phone field is filled from the logged-in account. The breakdown type is
 * picked in AppointmentTypeActivity and returned through onActivityResult. onSubmitPressed copies
 * the inputs into orderInfo and validates the phone number and type. If the description is empty
 * it asks first, then sends the order request and shows the waiting dialog. onNetworkAction closes
 * that dialog and shows either the order number, whose OK button returns to MainActivity, or an
 * error message.
 */
package com.telnovel.carlcare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.OrderInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.EmojiInputFilter;
import com.telnovel.util.PhoneDeviceInfo;

public class AppointmentConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout mTypeLayout;
	private TextView mNameTextView, mViewDetailTextView, mTimeTextView,
			mBreakTextView;
	private EditText mPhoneEditText, mDescriptionEditText;
	private Button mSubmitButton;
	/**
	 * mSubType, mSubNum and mBreakNum are set only by onActivityResult; until a type is picked
	 * they stay null and submitting is refused.
	 */
	private String mSubType, mShopName, mShopNum, mSelDate, mSelTime,mSubNum,
			mBreakNum;
	private Dialog mConfirmDialog;
	private CustomDialog mCustomDialog;
	/**
	 * Created once and overwritten on each submit, so every retry sends the same object with its
	 * latest values.
	 */
	private OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_confirm);
		// Extras are read once; a missing date or time appears as the text null in the time label,
		// because of string concatenation.
		mShopName = getIntent().getStringExtra("shopName_key");
		mShopNum = getIntent().getStringExtra("shopNum_key");
		mSelDate = getIntent().getStringExtra("selDate_key");
		mSelTime = getIntent().getStringExtra("selTime_key");
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.appointment_confirm));
		findViewById(R.id.title_btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});

		initViews();

		// The only action name given to ApplyOrderHttpRequest; onNetworkAction handles replies
		// without checking the action.
		setNetworkAction(new String[]{"AppointmentConfirmActivity.appointment.confirm"});
	}

	private void initViews() {
		mNameTextView = (TextView) findViewById(R.id.appoint_shopname);
		mViewDetailTextView = (TextView) findViewById(R.id.appoint_viewdetail);
		mTimeTextView = (TextView) findViewById(R.id.appoint_ordertime);
		mPhoneEditText = (EditText) findViewById(R.id.appoint_phone);
		mTypeLayout = (RelativeLayout) findViewById(R.id.layout_breaktype);
		mBreakTextView = (TextView) findViewById(R.id.appoint_breaktype);
		mDescriptionEditText = (EditText) findViewById(R.id.appoint_breakdescription);
		mSubmitButton = (Button) findViewById(R.id.appoint_submit);
		// Descriptions are limited to 250 characters after the emoji filter has run.
		mDescriptionEditText.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(250)});
		mCustomDialog = new CustomDialog(this);
		orderInfo = new OrderInfo();

		mViewDetailTextView.setOnClickListener(this);
		mTypeLayout.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		mNameTextView.setText(mShopName);
		mTimeTextView.setText(mSelDate + " " + mSelTime);
		// The phone number defaults to the login account but stays editable; an empty account
		// leaves the field blank.
		String phone = PhoneDeviceInfo.getLoginData().getAccount();
		if(!TextUtils.isEmpty(phone)) {
			mPhoneEditText.setText(phone);
		}
		int len = 0;
		if(mPhoneEditText.getText() != null) {
			len = mPhoneEditText.getText().length();
		}
		// Moves the cursor to the end of any prefilled number; an empty field gives position 0.
		mPhoneEditText.setSelection(len);

	}

	private void clearViews() {
		mPhoneEditText.setText("");
		mDescriptionEditText.setText("");
		mNameTextView.setText("");
		mTimeTextView.setText("");
		mBreakTextView.setText("");
	}

	/*
	 * 对话框txt文本框设置实际的值
	 */
	public void showSubmitDialog(String orderNum) {
		// The dialog is built on first use and then reused; later calls only change the order
		// number text before showing it.
		if (mConfirmDialog == null) {
			mConfirmDialog = new Dialog(this, R.style.dialog);
			mConfirmDialog.setContentView(R.layout.dialog_appointment_confirm);
			mConfirmDialog.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming finishes this screen and brings MainActivity back with
							// FLAG_ACTIVITY_CLEAR_TOP.
							mConfirmDialog.dismiss();
							Intent intent = new Intent(
									AppointmentConfirmActivity.this,
									MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //清除所有activity
							startActivity(intent);
							finish();
						}
					});
		}

		((TextView) mConfirmDialog.findViewById(R.id.dialog_appointment_number))
				.setText(orderNum);

		mConfirmDialog.show();
	}

	private void onBreakTypePressed() {
		Intent intent = new Intent(this, AppointmentTypeActivity.class);
		// The chosen type comes back in onActivityResult under the same request code.
		startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
	}

	private void onViewDetailPressed() {
		SharedPreferences activityFlag = getSharedPreferences(
				"preference_entrance", MODE_PRIVATE);
		// 保存activity标志量
		SharedPreferences.Editor editor = activityFlag.edit();
		// commit writes synchronously, so PointDetailActivity can read this entry marker as soon
		// as it starts.
		editor.putString("pointFromActivity", "appointmentActivity");
		editor.commit();
		Intent intent = new Intent(this, PointDetailActivity.class);
		intent.putExtra("shopNum_key", mShopNum);
		startActivity(intent);
	}

	private void onSubmitPressed() {
		String phone = mPhoneEditText.getText().toString();
		String description = mDescriptionEditText.getText().toString();
		String imei;
		String imsi;
		// A missing IMEI or IMSI is sent as an empty string rather than null.
		if (PhoneDeviceInfo.getImei() == null) {
			imei = "";
		} else {
			imei = PhoneDeviceInfo.getImei();
		}
		if (PhoneDeviceInfo.getImsi() == null) {
			imsi = "";
		} else {
			imsi = PhoneDeviceInfo.getImsi();
		}
		// orderInfo is filled before validation, so even a rejected attempt overwrites the
		// previous values.
		orderInfo.setShopNum(mShopNum);
		orderInfo.setSelDate(mSelDate);
		orderInfo.setSelTime(mSelTime);
		orderInfo.setBreakTypeNum(mBreakNum);
		orderInfo.setSubBreakTypeNum(mSubNum);
		orderInfo.setImei(imei);
		orderInfo.setImsi(imsi);
		orderInfo.setPhone(phone);
		orderInfo.setProblem(description);

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.phone_number_need),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Only length is checked: "1234567" (7 characters) is rejected and "12345678" passes.
		if (phone.length() < 8) {
			Toast.makeText(this, getString(R.string.number_is_invalid),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Both the main type and the subtype numbers are required, and they are set together by
		// onActivityResult.
		if (TextUtils.isEmpty(mBreakNum) || TextUtils.isEmpty(mSubNum)) {
			Toast.makeText(this, getString(R.string.select_breaktype),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A description made only of whitespace counts as empty. The first listener returns focus
		// to the description field; the second sends the order anyway.
		if(TextUtils.isEmpty(description.trim())){

			final CustomDialog customDialog = new CustomDialog(this);
			customDialog.ShowConfirmDialog(getString(R.string.problem_desc_query), getString(R.string.fill_out),
					getString(R.string.ignore), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							mDescriptionEditText.requestFocus();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							// Sends first and then shows the waiting dialog, which onNetworkAction
							// closes when the reply arrives.
							NetworkClient.ApplyOrderHttpRequest(AppointmentConfirmActivity.this, "AppointmentConfirmActivity.appointment.confirm",
                                    orderInfo);
							mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
						}
					});
		}else{


			NetworkClient.ApplyOrderHttpRequest(AppointmentConfirmActivity.this, "AppointmentConfirmActivity.appointment.confirm", orderInfo);
			mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appoint_viewdetail:
			onViewDetailPressed();
			break;
		case R.id.layout_breaktype:
			onBreakTypePressed();
			break;
		case R.id.appoint_submit:
			onSubmitPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code leaves the current selection unchanged.
		if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == RESULT_OK) {
			mSubType = data.getStringExtra("subType_key");
			mSubNum = data.getStringExtra("subNum_key");
			mBreakNum = data.getStringExtra("breakNum_key");

			mBreakTextView.setText(mSubType);
			// Switches the type label to opaque gray once a real value replaces the placeholder.
			mBreakTextView.setTextColor(0xff666666);
			data.removeExtra("subType_key");
			data.removeExtra("subNum_key");
			data.removeExtra("breakNum_key");
		}
	}

	@Override
	public void onNetworkAction(String action, Intent data, BroadcastReceiver br) {
		// The waiting dialog is closed before any branch, so every reply clears it.
		if (mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		boolean result = data.getBooleanExtra("result", false);
		int code = data.getIntExtra("code", 0);
		String desc = data.getStringExtra("desc");
		if (result) {
			if (code == ErrorCode.SUCCESS) {
				// On success the desc extra holds the order number shown in the confirmation
				// dialog.
				String orderNum = data.getStringExtra("desc");
				showSubmitDialog(orderNum);
			} else {
				// Known appointment error codes are replaced by local messages; other codes keep
				// the server's desc, or the network-error text if it is null.
				if (code == ErrorCode.APPOINTMENT_FAILED) {
					desc = getString(R.string.reservation_failed);
				} else if (code == ErrorCode.APPOINTMENT_FULL) {
					desc = getString(R.string.reservation_overlow);
				} else if(code == ErrorCode.APPOINTMENTED) {
					desc = getString(R.string.reservation_already);
				} else if(code == ErrorCode.APPOINTMENT_EXPIRE) {
					desc = getString(R.string.reservation_expired);
				}
				if (desc == null) {
					desc = getString(R.string.tips_network_error);
				}

				CustomDialog dialog = new CustomDialog(this);
				dialog.ShowConfirmDialog(desc, getString(R.string.text_ok),
						null, null, null);
			}
		} else {
			// When the request fails, the server's desc is shown if present; otherwise the generic
			// network-error text is used.
			if (desc == null) {
				desc = getString(R.string.tips_network_error);
			}
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null,
					null, null);
		}
	}
}
