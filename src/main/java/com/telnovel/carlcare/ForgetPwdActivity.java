/*
 * First step of password recovery: the user enters a phone number, picks a country (preset from
 * the phone's network code by initMNC), requests an SMS verification code and submits it.
 * getVerifyCode and checkVerifyCode validate the inputs and call NetworkClient with the two action
 * strings registered in onCreate, and onNetworkAction branches on them. A successful code request
 * starts a 60-second countdown, driven by a Timer thread that posts to checkHandler. A successful
 * check stores the returned token and starts FindbackPwdActivity with number, country code and
 * token; when that activity ends with RESULT_OK, its data becomes this activity's result.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.sms.SmsMsgHandler;
import com.telnovel.carlcare.sms.SmsReceiver;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Intent and bundle keys shared with FindbackPwdActivity; PWD_PHONE_KEY carries the value that
	 * activity returns on success.
	 */
	final static String PHONE_KEY = "phone_key";
	final static String PWD_PHONE_KEY = "pwd_key";
	final static String CUNTRYCODE_KEY = "cuntrycode_key";
	final static String TOKEN_KEY = "token_key";
	private ProgressBar mProgressBar;
	private boolean isReSend = false;

	private EditText mPhoneEditText;
	private Button mSubmitButton;
	private RelativeLayout mCountryLayout;
	private TextView mCountryTextView;
	private TextView mCountrycodeTextView;
	private EditText mVerifyCodeEditText;
	private Button mGetCodeButton;
	private CustomDialog mCustomDialog;
	/**
	 * A new timer is created for each successful code request; it is cancelled when the count
	 * reaches zero or in onDestroy.
	 */
	private Timer mDispTime;
	private SmsReceiver mReceiver;
	private String mMNC;
	private JsonObject mCountryCodeObj;
	private List<CountryToMnc> mCountryToMncList;
	/**
	 * Token from a successful code check, passed on to FindbackPwdActivity.
	 */
	private String mToken = null;
	private SmsMsgHandler mHandler;
	private Handler checkHandler;

	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_forgetpwd);
		initTitle();
		initViews();
		initMNC();
		setNetworkAction(new String[] { "ForgetPwdActivity.forget.pwd.get.code",
				"ForgetPwdActivity.forget.pwd.check.code" });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread so it no longer posts to checkHandler after the screen is
		// gone.
		if (mDispTime != null) {
			mDispTime.cancel();
		}
	}

	private void initTitle() {
		final TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.forget_pwd));
		View title_back = findViewById(R.id.title_btn_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		mPhoneEditText = (EditText) findViewById(R.id.et_verify_num);
		mSubmitButton = (Button) findViewById(R.id.btn_verify_submit);
		mCountryLayout = (RelativeLayout) findViewById(R.id.layout_country);
		mCountryTextView = (TextView) findViewById(R.id.tv_country);
		mCountrycodeTextView = (TextView) findViewById(R.id.tv_countrycode);
		mVerifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
		mGetCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_refresh);
		mProgressBar.setVisibility(View.INVISIBLE);
		mGetCodeButton.setText(Html.fromHtml("<u>" + getString(R.string.get_vefirycode) + "</u>"));
		mCustomDialog = new CustomDialog(this);
		mGetCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		mCountryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectCountry();
			}
		});
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVerifyCode();
			}
		});
		// Counts down the resend button once per second, then re-enables it
		checkHandler = new Handler() {
			// The handler is created on the main thread, so messages sent from the Timer thread
			// are handled here, where the button may be changed; msg.what holds the seconds left.
			@Override
			public void handleMessage(android.os.Message msg) {
				int count_time = msg.what;
				if (count_time > 0) {
					mGetCodeButton.setTextColor(0xFF5F5F5F);
					mGetCodeButton.setText(new String(count_time + "s"));
					mGetCodeButton.setClickable(false);
				} else {
					isReSend = true;
					mGetCodeButton.setText(Html.fromHtml("<u>" + getString(R.string.get_vefirycode) + "</u>"));
					mGetCodeButton.setTextColor(0xFF2E589F);
					mGetCodeButton.setClickable(true);
				}
				super.handleMessage(msg);
			}
		};
	}

	/** Validates the number and asks the server to send a verification code. */
	private void getVerifyCode() {
		// Checks stop at the first failure: empty number, a number shorter than 8 characters, then
		// a code field holding only "+", meaning no dialing code was filled in.
		String phone_str = new String(mPhoneEditText.getText().toString());
		String country_code_str = new String(mCountrycodeTextView.getText().toString());

		boolean isValid = true;
		int tipsId = 0;
		// The request always goes out with reSend "F" and the "getback" code type.
		String reSend = "F";
		String codeType = "getback";

		if (TextUtils.isEmpty(phone_str)) { // number is null!
			tipsId = R.string.number_is_null;
			isValid = false;
		} else if (phone_str.length() < 8) {
			tipsId = R.string.number_is_invalid;
			isValid = false;
		} else if (country_code_str.equals("+")) {
			tipsId = R.string.select_your_country;
			isValid = false;
		}

		if (!isValid) {
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
			Log.d("RegistActivity", "[get_verify_code]:phone or country_code error");
			return;
		}

		// The leading plus is dropped before sending, so "+234" becomes "234".
		country_code_str = (country_code_str != null && country_code_str.charAt(0) == '+'
				? country_code_str.substring(1, country_code_str.length()) : country_code_str);
		NetworkClient.GetVerifyCodeHttpRequest(this, "ForgetPwdActivity.forget.pwd.get.code", phone_str,
				country_code_str, reSend, codeType);
		// The spinner replaces the button until onNetworkAction gets the reply and swaps them
		// back.
		mProgressBar.setVisibility(View.VISIBLE);
		mGetCodeButton.setVisibility(View.INVISIBLE);

	}

	/** start an activity to select your country */
	private void selectCountry() {
		Intent intent = new Intent(this, CountryListActivity.class);
		startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Country picker result: "pcc" is shown with a plus prefix, and "cn" is shown as the
		// country name.
		if (requestCode == ContantUtil.AF_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String country = data.getStringExtra("country_sel");
				if (TextUtils.isEmpty(country)) {
					country = getString(R.string.nigeria);
				}
				Bundle bundle = data.getExtras();
				String countryName = bundle.getString("cn");
				String countryPcc = bundle.getString("pcc");
				mCountrycodeTextView.setText("+" + countryPcc);
				mCountryTextView.setText(countryName);
			}
		} else if (requestCode == ContantUtil.AF_REQUEST_OTHER) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}

	}

	private void checkVerifyCode() {
		String phone_str = new String(mPhoneEditText.getText().toString());
		String country_code_str = new String(mCountrycodeTextView.getText().toString());
		String verifyCode = new String(mVerifyCodeEditText.getText().toString());

		boolean isValid = true;
		int tipsId = 0;
		String codeType = "getback";

		// Same rules as getVerifyCode, plus a non-empty verification code.
		if (TextUtils.isEmpty(phone_str)) { // number is null!
			tipsId = R.string.number_is_null;
			isValid = false;
		} else if (phone_str.length() < 8) {
			tipsId = R.string.number_is_invalid;
			isValid = false;
		} else if (country_code_str.equals("+")) {
			tipsId = R.string.select_your_country;
			isValid = false;
		} else if (TextUtils.isEmpty(verifyCode)) {
			tipsId = R.string.verifycode_is_null;
			isValid = false;
		}

		if (!isValid) {
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
			return;
		}

		country_code_str = (country_code_str != null && country_code_str.charAt(0) == '+'
				? country_code_str.substring(1, country_code_str.length()) : country_code_str);
		NetworkClient.CheckVerifyCodeHttpRequest(this, "ForgetPwdActivity.forget.pwd.check.code", phone_str,
				country_code_str, verifyCode, codeType);
		// onNetworkAction dismisses this dialog for every outcome of the check.
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
	}

	public void initMNC() {
		// When the network code is unavailable, a fixed default is used so the lookups below still
		// get a key.
		mMNC = PhoneDeviceInfo.getCurrentMNC();
		if (mMNC == null)
			mMNC = "460";

		// country2mnc is parsed into a list of CountryToMnc, and mnc2country into a JsonObject;
		// the dialing code looked up from mMNC then selects the country name from the list.
		Gson gson = new Gson();
		Type type = new TypeToken<List<CountryToMnc>>() {
		}.getType();
		mCountryToMncList = gson
				.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc)), type);

		mCountryCodeObj = gson.fromJson(
				PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.mnc2country)), JsonObject.class);

		String pcc = PhoneDeviceInfo.getCountryPcc(mMNC, mCountryCodeObj);
		mCountrycodeTextView.setText("+" + pcc);
		String countryName = PhoneDeviceInfo.getCountryName(pcc, mCountryToMncList);
		// An empty or missing name falls back to the generic country label, while the code field
		// still shows "+" followed by whatever pcc came back.
		if (countryName == null || countryName.equals("")) {
			countryName = getString(R.string.country);
		}
		mCountryTextView.setText(countryName);
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {
		final boolean result = intent.getBooleanExtra("result", false);
		final int code = intent.getIntExtra("code", 0);
		String desc = intent.getStringExtra("desc");
		if ("ForgetPwdActivity.forget.pwd.get.code".equals(action)) {
			// Whatever the outcome, the spinner is hidden and the button restored.
			mProgressBar.setVisibility(View.INVISIBLE);
			mGetCodeButton.setVisibility(View.VISIBLE);
			if (result) {
				if (mCustomDialog.isShowing()) {
					mCustomDialog.dismiss();
				}
				if (code == ErrorCode.SUCCESS) {
					// The button shows "60s" at once, and the timer's first tick, one second
					// later, shows 59.
					mGetCodeButton.setText(new String("60s"));
					mGetCodeButton.setClickable(false);

					mDispTime = new Timer(true);
					TimerTask tt = new TimerTask() {
						// Each tick decrements and posts the new value, so the ticks show 59 down
						// to 0, and the tick carrying 0 resets the button. The following tick
						// finds 0, posts 0 again and cancels the timer.
						int countTime = 60;

						@Override
						public void run() {
							if (countTime > 0) {
								--countTime;
								Message msg = new Message();
								msg.what = countTime;
								checkHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = countTime;
								checkHandler.sendMessage(msg);
								mDispTime.cancel();
							}
						}
					};
					// Daemon timer: first run after 1000 ms, then every 1000 ms.
					mDispTime.schedule(tt, 1000, 1000);
				} else {
					if (desc == null) {
						desc = getString(R.string.tips_network_error);
					}
					CustomDialog dialog = new CustomDialog(this);
					dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
				}
			} else {
				if (mCustomDialog.isShowing()) {
					mCustomDialog.dismiss();
				}
				if (desc == null) {
					desc = getString(R.string.tips_network_error);
				}
				CustomDialog dialog = new CustomDialog(this);
				dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
			}

		} else if ("ForgetPwdActivity.forget.pwd.check.code".equals(action)) {
			if (result) {
				Log.d("ForgetPwdActivity", "[CheckCodeRequestListener]:check code ok.");
				if (mCustomDialog.isShowing()) {
					mCustomDialog.dismiss();
				}
				if (code == ErrorCode.SUCCESS) {
					// The token arrives in desc; if it is null, no new screen is opened and no
					// message is shown.
					mToken = desc;
					if (mToken != null) {
						String phone = mPhoneEditText.getText().toString();
						String countryCode = mCountrycodeTextView.getText().toString();
						// The country code is passed on without its plus, matching the requests
						// above.
						countryCode = (countryCode != null && countryCode.charAt(0) == '+'
								? countryCode.substring(1, countryCode.length()) : countryCode);
						Intent newintent = new Intent(this, FindbackPwdActivity.class);
						newintent.putExtra(PHONE_KEY, phone);
						newintent.putExtra(CUNTRYCODE_KEY, countryCode);
						newintent.putExtra(TOKEN_KEY, mToken);
						// AF_REQUEST_OTHER routes the result back to onActivityResult, which
						// forwards it.
						startActivityForResult(newintent, ContantUtil.AF_REQUEST_OTHER);
					}
				} else {
					if (mCustomDialog.isShowing()) {
						mCustomDialog.dismiss();
					}
					if (desc == null) {
						desc = getString(R.string.tips_network_error);
					}
					CustomDialog dialog = new CustomDialog(this);
					dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
				}
			} else {
				if (mCustomDialog.isShowing()) {
					mCustomDialog.dismiss();
				}
				if (desc == null) {
					desc = getString(R.string.tips_network_error);
				}
				CustomDialog dialog = new CustomDialog(this);
				dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
			}
		}
	}
}
