/*
 * Lets the signed-in user view and edit profile fields and submit them to the server, in one of
 * two modes chosen by the "Profile_type" extra. Mode 1 hides the account and email rows, the back
 * button and the back key, and retitles the screen; any other value shows all rows. initDatas
 * prefills the form from PhoneDeviceInfo.getLoginData(). The date row opens a DatePickerDialog,
 * and the region row starts RegionActivity for a result that fills mRegion. updateInfo validates
 * the form, copies it into mProfileInfo and sends it under a waiting dialog, and onNetworkAction
 * closes that dialog and either finishes with RESULT_OK or shows the server's message.
 */
package com.telnovel.carlcare;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.ProfileInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.EmojiInputFilter;
import com.telnovel.util.PhoneDeviceInfo;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle;
	private Button mBackButton, mSubmitBtn;
	private RadioGroup mRadioGroup;
	private RadioButton mMaleButton, mFemaleButton;
	private EditText mAccountEditText, mNameEditText, mEmailEditText;
	private TextView mBirthdateTextView, mStateTextView;
	private RelativeLayout mYmdLayout, mStateLayout;
	private LinearLayout mAccountLayout; 
	private LinearLayout mEmailLayout;
	private LinearLayout mNameLayout;
	private LinearLayout mSexLayout;
	private LinearLayout mBirthdateLayout;
	private LinearLayout mCityLayout;
	/**
	 * Screen mode from the "Profile_type" extra: 1 selects the complete-profile layout, and
	 * anything else selects the full profile.
	 */
	private int mProfileType = 0;
	
	private ProfileInfo mProfileInfo;
	/**
	 * Region and country sent on submit come from these fields, not from the region text view;
	 * mCountry falls back to "Oversea" when empty.
	 */
	private String mRegion;
	private String mCountry;
	private String mTown;
	
	private CustomDialog mCustomDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);		
		
		mProfileType = getIntent().getIntExtra("Profile_type", 0);
		
		mTitle = (TextView)findViewById(R.id.title_tv_content);
		mTitle.setText(getString(R.string.my_profile));
		
		mBackButton = (Button)findViewById(R.id.title_btn_back);		
		// In mode 1 the back button is hidden and onKeyDown swallows the back key, so neither the
		// button nor the back key leaves this screen.
		if(mProfileType == 1) mBackButton.setVisibility(View.GONE);
		else mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initViews();
		// Registers the same action string that updateInfo passes with its UpdateInfoHttpRequest.
		setNetworkAction("MyProfileActivity.myprofile");
	}

	private void initViews() {				
		mAccountLayout = (LinearLayout) findViewById(R.id.layout_account); 
		mEmailLayout = (LinearLayout) findViewById(R.id.layout_email); 
		mNameLayout = (LinearLayout) findViewById(R.id.layout_name);
		mSexLayout = (LinearLayout) findViewById(R.id.layout_sex); 
		mBirthdateLayout = (LinearLayout) findViewById(R.id.layout_birthdate); 
		mCityLayout = (LinearLayout) findViewById(R.id.layout_city); 
		
		mAccountEditText= (EditText)findViewById(R.id.et_account);
		mNameEditText= (EditText)findViewById(R.id.et_name);		
		mBirthdateTextView= (TextView)findViewById(R.id.tv_birthdate);
		mStateTextView= (TextView)findViewById(R.id.tv_region);
		mEmailEditText = (EditText)findViewById(R.id.et_email);
		
		mSubmitBtn = (Button)findViewById(R.id.btn_submit);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.sex_radiogroup);
		mMaleButton = (RadioButton)findViewById(R.id.sex_male);
		mFemaleButton = (RadioButton)findViewById(R.id.sex_female);
		
		mYmdLayout= (RelativeLayout)findViewById(R.id.layout_ymd);
		mYmdLayout.setOnClickListener(this);
		mStateLayout= (RelativeLayout)findViewById(R.id.layout_state);
		mStateLayout.setOnClickListener(this);
		
		mCustomDialog = new CustomDialog(this);
		
		mNameEditText.setFilters(new InputFilter[]{new EmojiInputFilter()});
		mEmailEditText.setFilters(new InputFilter[]{new EmojiInputFilter()});
		mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		if(mProfileType == 1) {			
			mAccountLayout.setVisibility(View.GONE);
			mEmailLayout.setVisibility(View.GONE);			
			
			mNameLayout.setVisibility(View.VISIBLE);
			mSexLayout.setVisibility(View.VISIBLE);
			mBirthdateLayout.setVisibility(View.VISIBLE);
			mCityLayout.setVisibility(View.VISIBLE);
			
			// Overrides the title already set in onCreate.
			mTitle.setText(getString(R.string.complete_profile));
		}
		else {
			mAccountLayout.setVisibility(View.VISIBLE);
			mEmailLayout.setVisibility(View.VISIBLE);
			mNameLayout.setVisibility(View.VISIBLE);
			mSexLayout.setVisibility(View.VISIBLE);
			mBirthdateLayout.setVisibility(View.VISIBLE);
			mCityLayout.setVisibility(View.VISIBLE);
			
			mTitle.setText(getString(R.string.my_profile));
		}
		
		// Must run after the visibility setup and before the selection below, since setSelection
		// uses the length of the name it fills in.
		initDatas();
		
		int nameLen = 0;
		if(mNameEditText.getText() != null) {
			nameLen = mNameEditText.getText().toString().length();
		}
		
		// Puts the cursor after the prefilled name; an empty field gives position 0.
		mNameEditText.setSelection(nameLen);
		// A fresh ProfileInfo that is filled only when updateInfo passes validation.
		mProfileInfo = new ProfileInfo();
		
		mSubmitBtn.setOnClickListener(this);
	}

	private void initDatas() {
		String nameString = PhoneDeviceInfo.getLoginData().getName();
		if(mProfileType == 1) {
			// In mode 1 an empty stored name falls back to the account, and every field is set
			// even when its stored value is empty.
			if (TextUtils.isEmpty(nameString)) {
				nameString = PhoneDeviceInfo.getLoginData().getAccount();
			}
			mAccountEditText.setText(PhoneDeviceInfo.getLoginData().getAccount());
			mNameEditText.setText(nameString);
			
			// Mode 1 preselects male regardless of the stored sex.
			mMaleButton.setChecked(true);
			mFemaleButton.setChecked(false);
			
			mBirthdateTextView.setText(PhoneDeviceInfo.getLoginData().getBirthdate());
			mStateTextView.setText(PhoneDeviceInfo.getLoginData().getRegion());
			
			mEmailEditText.setText(PhoneDeviceInfo.getLoginData().getEmail());
			
			mRegion = PhoneDeviceInfo.getLoginData().getRegion();
			mCountry = PhoneDeviceInfo.getLoginData().getCountry();
		}
		else {			
			mAccountEditText.setText(PhoneDeviceInfo.getLoginData().getAccount());
			
			// In full mode each field is written only when the stored value is non-empty, so empty
			// values leave the layout's default text.
			if (!TextUtils.isEmpty(nameString)) {
				mNameEditText.setText(nameString);
			}
			
			String sexstr;
			sexstr = PhoneDeviceInfo.getLoginData().getSex();
			// Only the codes "M" and "F" check a button; null or any other value leaves both
			// unchecked, which updateInfo then rejects as a missing field.
			if ((sexstr != null) && sexstr.equals("M")) {
				mMaleButton.setChecked(true);
				mFemaleButton.setChecked(false);
			}
			else if ((sexstr != null) && sexstr.equals("F")) {
				mMaleButton.setChecked(false);
				mFemaleButton.setChecked(true);
			}
			else {
				mMaleButton.setChecked(false);
				mFemaleButton.setChecked(false);
			}
			
			if (!TextUtils.isEmpty(PhoneDeviceInfo.getLoginData().getBirthdate())) {
				mBirthdateTextView.setText(PhoneDeviceInfo.getLoginData().getBirthdate());
			}
			
			String region_str = PhoneDeviceInfo.getLoginData().getRegion();
			if(!TextUtils.isEmpty(region_str)) {
				mStateTextView.setText(region_str);
			}
			
			if (!TextUtils.isEmpty(PhoneDeviceInfo.getLoginData().getEmail())) {
				mEmailEditText.setText(PhoneDeviceInfo.getLoginData().getEmail());
			}
			
			mRegion = PhoneDeviceInfo.getLoginData().getRegion();
			mCountry = PhoneDeviceInfo.getLoginData().getCountry();
		}
		
		// Applies to both modes, so the country submitted later is never empty.
		if(TextUtils.isEmpty(mCountry)) mCountry = "Oversea";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_ymd:
				showPickerDialog();
				break;
			case R.id.layout_state:				
				selectRegion();
				break;	
			case R.id.btn_submit:				
				updateInfo();
				break;
		}
	}
	
	
	/**
	 * select the region
	 */
	private void selectRegion() {
		Intent intent = new Intent(this, RegionActivity.class);
		startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
		
		return;
	}
	
	private void showPickerDialog() {
		int iyear = 1990;
        int imonth = 0;
        int idate = 1;
        
    	DatePickerDialog.OnDateSetListener mCallBack = new DatePickerDialog.OnDateSetListener() {
    		
    		@Override
    		public void onDateSet(DatePicker view, int year, int monthOfYear,
    				int dayOfMonth) {
    			
    			// monthOfYear is zero-based, so index 2 is written as "03", and day 5 is padded to
    			// "05"; the year is padded to four characters with spaces, not zeros.
    			String str=String.format("%4d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
    			mBirthdateTextView.setText(str);
    		}
    	};
    	
		// Reopens the picker on the date already shown by splitting the text on "-"; text without
		// exactly three parts keeps the default year and day with January.
		String birthDate = mBirthdateTextView.getText().toString();
		
		if (birthDate != null || birthDate.length() < 1) {
			String strAry[] = birthDate.split("-");
			if (strAry.length == 3) {
				iyear = Integer.valueOf(strAry[0]);

				imonth = Integer.valueOf(strAry[1]);
				idate = Integer.valueOf(strAry[2]);
				
				// Converts the stored one-based month to DatePickerDialog's zero-based index, e.g.
				// "03" becomes 2.
				imonth = imonth-1;
			}
			else {
				imonth = 0;
			}
			
			// Months outside 0..11 after conversion, such as "00" giving -1 or "13" giving 12, are
			// reset to January.
			if((imonth < 0) || (imonth > 11)) imonth = 0;
		}

		DatePickerDialog dialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, mCallBack, iyear, imonth, idate);
		dialog.show();
	}	
	
	private void updateInfo() {	
		String accString = mAccountEditText.getText().toString();
		String nameString = mNameEditText.getText().toString();
		// Stays null when neither radio button is checked, which fails the required-field check
		// below.
		String sexString = null;
		
		if(mFemaleButton.isChecked()) {
			sexString = "F";
		}
		else if(mMaleButton.isChecked()) {
			sexString = "M";
		}
		
		String birthdate_str = mBirthdateTextView.getText().toString();		
		// Region and country come from the fields set by initDatas or onActivityResult rather than
		// from the screen.
		String region_str = mRegion;
		String email_str = mEmailEditText.getText().toString();
		String country_str = mCountry;
		
		// Checks run in order: required name, sex, birthdate and region; then email format, only
		// when an email was typed; then a name of only spaces, e.g. "  ", which passes
		// TextUtils.isEmpty but is empty after trim.
		if(TextUtils.isEmpty(nameString) || TextUtils.isEmpty(sexString) || TextUtils.isEmpty(birthdate_str) || TextUtils.isEmpty(region_str)) {
			Toast.makeText(this, getString(R.string.star_cannot_null), Toast.LENGTH_SHORT).show();
		}
		else if(!TextUtils.isEmpty(email_str) && !CommonUtils.verifyEmailAdress(email_str)) {
			Toast.makeText(this, getString(R.string.email_format),Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(nameString.trim())) {
			Toast.makeText(this, getString(R.string.name_format), Toast.LENGTH_SHORT).show();
		}
		else {
			mProfileInfo.setAccount(accString);
			mProfileInfo.setName(nameString);
			mProfileInfo.setSex(sexString);
			mProfileInfo.setBirthdate(birthdate_str);
			mProfileInfo.setRegion(region_str);
			mProfileInfo.setEmail(email_str);
			mProfileInfo.setCountry(country_str);
			// The waiting dialog shown next is dismissed in onNetworkAction.
			NetworkClient.UpdateInfoHttpRequest(this, "MyProfileActivity.myprofile", mProfileInfo);
			mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
		}
	}
	
	@Override
	public void onNetworkAction(String network_action, Intent intent, BroadcastReceiver receiver) {
		// Success needs both result true and code equal to ErrorCode.SUCCESS; a missing result
		// extra counts as failure.
		boolean status = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		
		mCustomDialog.dismiss();
		if(status && code == ErrorCode.SUCCESS) {
			// Returns the response intent itself to the caller as the activity result.
			setResult(RESULT_OK, intent);
			finish();
		}
		else {
			String strTips = intent.getStringExtra("desc");
			// Falls back to the generic network error text when the reply carries no "desc".
			if (strTips == null) {
				strTips = getString(R.string.tips_network_error);
			}
			
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(strTips, getString(R.string.text_ok), null, null, null);	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with data to the region request updates the form; a cancelled
        // pick keeps the previous region.
        if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
        	mRegion = data.getStringExtra("region_key");
        	mTown = data.getStringExtra("town_key") ;
        	// The country is reread from the login data rather than taken from the result, with
        	// the same "Oversea" fallback as initDatas.
        	mCountry = PhoneDeviceInfo.getLoginData().getCountry();
        	if(TextUtils.isEmpty(mCountry)) mCountry = "Oversea";        	
        	
        	mStateTextView.setText(mRegion);
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key in mode 1; other keys and other modes use default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && mProfileType == 1) {
			return true; 
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
