/*
 * Lets the user change their password: onResetPwd checks three fields locally and sends the old
 * and new passwords through NetworkClient under the single action registered in initViews. It then
 * shows a waiting dialog. onNetworkAction closes the screen on success or shows the reply's
 * description, and dismisses the waiting dialog in both cases.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.PasswordInputFilter;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText mOldPwdEditText;
	private EditText mNewPwdEditText;
	private EditText mOkNewPwdEditText;
	private Button mCommitBtn;
	private CustomDialog mCustomDialog;
	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_resetpwd);
		
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.change_pwd));
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}
	
	private void initViews() {
		mOldPwdEditText = (EditText) findViewById(R.id.et_oldpwd);
		mNewPwdEditText = (EditText) findViewById(R.id.et_newpwd);
		mOkNewPwdEditText = (EditText) findViewById(R.id.et_oknewpwd);
		// Each field takes at most 16 characters; onResetPwd enforces the minimum of 6.
		mOldPwdEditText.setFilters(new InputFilter[] { new PasswordInputFilter(),
				new InputFilter.LengthFilter(16)});
		mNewPwdEditText.setFilters(new InputFilter[] { new PasswordInputFilter(),
				new InputFilter.LengthFilter(16)});
		mOkNewPwdEditText.setFilters(new InputFilter[] { new PasswordInputFilter(),
				new InputFilter.LengthFilter(16)});
		
		mOldPwdEditText.setTypeface(Typeface.SANS_SERIF);
		mNewPwdEditText.setTypeface(Typeface.SANS_SERIF);
		mOkNewPwdEditText.setTypeface(Typeface.SANS_SERIF);
		
		mCommitBtn = (Button) findViewById(R.id.btn_commit);
		mCommitBtn.setOnClickListener(this);
		mCustomDialog = new CustomDialog(this);
		// onNetworkAction does not compare the action, so this must stay the only one registered
		// here.
		setNetworkAction("ResetPwdActivity.reset.password");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			onResetPwd();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks stop at the first failure, each with its own dialog. Example: old "abcdef" with new
	 * and confirm both "abc" passes the match check but fails the length check. An unchanged
	 * password is rejected last.
	 */
	private void onResetPwd() {
		String oldPwd = mOldPwdEditText.getText().toString();
		String newPwd = mNewPwdEditText.getText().toString();
		String okNewPwd = mOkNewPwdEditText.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.enter_oldpwd), getString(R.string.text_ok), null, null, null);
			return;
		} 
		
		if (TextUtils.isEmpty(newPwd)) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.enter_newpwd), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		if (TextUtils.isEmpty(okNewPwd)) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.enter_oknewpwd), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		if (!newPwd.equals(okNewPwd)) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.twopwd_not_same), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		if (oldPwd.length() < 6 || newPwd.length() < 6 || okNewPwd.length() < 6) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.pwd_rule), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		if (oldPwd.equals(newPwd)) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.ShowConfirmDialog(getString(R.string.new_equal_old), getString(R.string.text_ok), null, null, null);
			return;
		}
		
		// Only the old and new passwords are sent; the confirmation is used solely for the local
		// match.
		NetworkClient.ChangePwdHttpRequest(this, "ResetPwdActivity.reset.password",oldPwd,newPwd);
		
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// Missing extras read as false and 0, so an incomplete reply takes the error branch.
		boolean result = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		if(result && code == ErrorCode.SUCCESS){
			finish();
		}else {
			String desc = intent.getStringExtra("desc");
			if (desc==null) {
				desc = getString(R.string.tips_network_error);
			}
			CustomDialog customDialog = new CustomDialog(this);
			customDialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
		}
		
		// Runs after either branch, so the waiting dialog is closed even when the screen is
		// finishing.
		if(null != mCustomDialog && mCustomDialog.isShowing()){
			mCustomDialog.dismiss();
		}
	}
}
