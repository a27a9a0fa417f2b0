/*
 * Second step of password recovery: takes the phone number, country code and token handed over by
 * ForgetPwdActivity, asks for a new password twice and submits it with the token through
 * NetworkClient. onCreate reads those values from the intent or, on recreation, from the bundle
 * that onSaveInstanceState writes, then wires the title and submit button. A submit click runs
 * checkPwd, shows a waiting dialog and sends the request. The reply arrives in onNetworkAction,
 * which closes that dialog and either shows the error or, once the user confirms success, returns
 * the number and the reply's desc to the caller with RESULT_OK.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.network.NetworkClient;

public class FindbackPwdActivity extends BaseActivity {
	
	/**
	 * Token from the successful code check in ForgetPwdActivity; it is sent together with the new
	 * password.
	 */
	private String mToken;
	private String mNumber;
	private String mCountryCode;
	/**
	 * Both are filled by checkPwd from the two fields; mNewPwd is the value the submit click
	 * sends.
	 */
	private String mNewPwd;
	private String mOkNewPwd;
	
	private EditText mNewpwdEditText;
	private EditText mOkNewpwdEditText;
	private Button mSubmitButton;
	private CustomDialog mCustomDialog;
	
	@Override
	public void onCreate(Bundle onSavedInstance){
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_findbackpwd);
		mNumber = getIntent().getStringExtra(ForgetPwdActivity.PHONE_KEY);
		mCountryCode = getIntent().getStringExtra(ForgetPwdActivity.CUNTRYCODE_KEY);
		mToken = getIntent().getStringExtra(ForgetPwdActivity.TOKEN_KEY);
		// The extras are read once and then dropped from the intent, so from here on the token is
		// held only in fields, and in the saved state when the screen is recreated.
		getIntent().removeExtra(ForgetPwdActivity.PHONE_KEY);
		getIntent().removeExtra(ForgetPwdActivity.CUNTRYCODE_KEY);
		getIntent().removeExtra(ForgetPwdActivity.TOKEN_KEY);
		// On recreation the values come from the bundle written by onSaveInstanceState, overriding
		// whatever the intent still holds.
		if (onSavedInstance != null) {
			mNumber = onSavedInstance.getString(ForgetPwdActivity.PHONE_KEY);
			mCountryCode = onSavedInstance.getString(ForgetPwdActivity.CUNTRYCODE_KEY);
			mToken = onSavedInstance.getString(ForgetPwdActivity.TOKEN_KEY);
		}
		initTitle();
		initViews();
		// The same action string is given to the submit request below, and onNetworkAction handles
		// its reply.
		setNetworkAction("FindbackPwdActivity.find.back.pwd");
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ForgetPwdActivity.PHONE_KEY, mNumber);
		outState.putString(ForgetPwdActivity.CUNTRYCODE_KEY, mCountryCode);
		outState.putString(ForgetPwdActivity.TOKEN_KEY, mToken);
	}

	private void initTitle(){
		final TextView title = (TextView)findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.findback_pwd));
		View title_back = findViewById(R.id.title_btn_back);
		title_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				onBackPressed();
			}			
		});
	}
	
	private void initViews(){
		mNewpwdEditText = (EditText)findViewById(R.id.et_findback_pwd);
		mOkNewpwdEditText = (EditText)findViewById(R.id.et_findback_okpwd);
		
		mSubmitButton =(Button)findViewById(R.id.btn_findback_submit);
		mCustomDialog = new CustomDialog(this);
		mNewpwdEditText.setTypeface(Typeface.SANS_SERIF);
		mOkNewpwdEditText.setTypeface(Typeface.SANS_SERIF);
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(checkPwd()){
					// The waiting dialog stays up until onNetworkAction dismisses it.
					mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
					NetworkClient.ForgetPwdHttpRequest(FindbackPwdActivity.this, "FindbackPwdActivity.find.back.pwd", mNewPwd, mToken);
				}			
			}
		});
	}
	
	/**
	 * Checks run in order: both fields non-empty, both at least 6 characters, then equal. The
	 * first failure shows its own dialog and returns false, so "abc12" typed twice fails on length
	 * even though the two match.
	 */
	private boolean checkPwd(){
		boolean isPass = true;
		mNewPwd = mNewpwdEditText.getText().toString();
		mOkNewPwd = mOkNewpwdEditText.getText().toString();
		if(TextUtils.isEmpty(mNewPwd)||TextUtils.isEmpty(mOkNewPwd)){
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.enter_newpwd),
					getString(R.string.text_ok), null, null, null);
			return false;			
		}else if(mNewPwd.length()<6||mOkNewPwd.length()<6){
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.pwd_rule_describe),
					getString(R.string.text_ok), null, null, null);
			return false;
		}else if(!mNewPwd.equals(mOkNewPwd)){
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.twopwd_not_same),
					getString(R.string.text_ok), null, null, null);
			return false;
		}
		return isPass;
	}

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		// A missing result counts as failure and a missing code as 0; only result true together
		// with ErrorCode.SUCCESS takes the success path.
		final boolean result = intent.getBooleanExtra("result", false);
		final int code = intent.getIntExtra("code", 0);
		String desc = intent.getStringExtra("desc");
		if(mCustomDialog.isShowing()){
			mCustomDialog.dismiss();
		}
		try{
			if(result){
				if(code == ErrorCode.SUCCESS){
					// The reply's desc is handed back to the caller under PWD_PHONE_KEY, next to
					// the phone number.
					final String pwd = desc;
					final CustomDialog customDialog = new CustomDialog(this);
					customDialog.ShowConfirmDialog(getString(R.string.success),
							getString(R.string.text_ok), null, new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									customDialog.dismiss();
									Intent i = new Intent();
									i.putExtra(ForgetPwdActivity.PHONE_KEY, mNumber);
									i.putExtra(ForgetPwdActivity.PWD_PHONE_KEY, pwd);
									// ForgetPwdActivity receives this under AF_REQUEST_OTHER and
									// passes it on as its own result before finishing.
									setResult(RESULT_OK, i);
									finish();
								}
							}, null);
				}else{
					// Server text is shown as is; a null desc falls back to the generic
					// network-error message.
					if(desc == null){
						desc = getString(R.string.tips_network_error);
					}
					CustomDialog dialog = new CustomDialog(this);
					dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null,
							null, null);
				}
			}else{
				if(desc == null){
					desc = getString(R.string.tips_network_error);
				}
				CustomDialog dialog = new CustomDialog(this);
				dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null,
						null, null);
			}
		}catch (Exception e) {
		}
	}

}
