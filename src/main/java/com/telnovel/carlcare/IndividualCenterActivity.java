/*
 * Shows the signed-in user's account hub: an avatar and name read from PhoneDeviceInfo's login
 * data, a tip banner when profile fields are missing, and an unread-message dot. Each row opens
 * another screen. The profile and message screens are started for a result, so onActivityResult
 * can redraw the avatar, name or dot when they return RESULT_OK. The dot is also refreshed when a
 * successful system-message broadcast reaches onNetworkAction. Logging out clears the shared login
 * state, the cached messages and the stored password before the screen closes.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;

public class IndividualCenterActivity extends BaseActivity{


	private TextView mNameTextView;

	private RelativeLayout mTipsLayout;

	private PopupWindow mPopupWindow;

	private ImageView mHeadImageView;

	/**
	 * Marker on the avatar, shown and hidden together with mTipsLayout while the profile is
	 * incomplete.
	 */
	private ImageView mHeadStatusImageView;


	/**
	 * Unread-message dot; its visibility copies PhoneDeviceInfo.getHasUnReadMsg() each time
	 * initSysMessageState runs.
	 */
	private ImageView mUnreadStateImageView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_center);
		TextView title = (TextView) findViewById(R.id.title_tv_content);

		title.setText(getString(R.string.individual_center));

		View viewBack = findViewById(R.id.title_btn_back);

		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.layout_accountinfo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						Intent intent = new Intent(IndividualCenterActivity.this,
								MyProfileActivity.class);

						// Started with AF_REQUEST_CODE, which is what onActivityResult checks
						// before redrawing the avatar and name.
						intent.putExtra("Profile_type", 0);
						startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
					}
				});
		
		findViewById(R.id.layout_mymsg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IndividualCenterActivity.this, SystemMessageActivity.class);

						// Started with AF_REQUEST_OTHER so the unread dot is recomputed when the
						// message screen returns RESULT_OK.
						startActivityForResult(intent, ContantUtil.AF_REQUEST_OTHER);
					}
				});
		findViewById(R.id.layout_changepwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(IndividualCenterActivity.this,ResetPwdActivity.class));
					}
				});
	
		findViewById(R.id.my_appointment).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						Intent intent = new Intent(IndividualCenterActivity.this,
								MyAppointmentActivity.class);
	
						// Both appointment rows open the same screen; only isCancelOrder_key
						// differs, false here and true for the cancel row.
						intent.putExtra("isCancelOrder_key", false);
	
						startActivity(intent);
	
					}
				});
		findViewById(R.id.cancel_order).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						Intent intent = new Intent(IndividualCenterActivity.this,
								MyAppointmentActivity.class);
	
						intent.putExtra("isCancelOrder_key", true);
	
						startActivity(intent);
	
					}
				});
		
		findViewById(R.id.statisfaction_evaluation)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						Intent geIntent = new Intent(IndividualCenterActivity.this,
								SatisfactionScoreActivity.class);
						geIntent.putExtra("isNeedNet", true);
						startActivity(geIntent);
					}
				});
	
		findViewById(R.id.btn_log_out).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onLogOutPressed();
					}
				});

		mHeadImageView = (ImageView)findViewById(R.id.head_icon);
		String sex = PhoneDeviceInfo.getLoginData().getSex();
		// The avatar follows the stored sex code: exactly "M" gives the boy image, exactly "F" the
		// girl image, and null or any other value the not-logged-in image. onActivityResult
		// repeats this same choice.
		if(sex != null && sex.equals("M")){
			mHeadImageView.setImageResource(R.drawable.head_accountcenter_boy);
		}else if(sex != null && sex.equals("F")){
			mHeadImageView.setImageResource(R.drawable.head_accountcenter_girl);
		}else {
			mHeadImageView.setImageResource(R.drawable.head_accountcenter_notlogin);
		}
		mNameTextView = (TextView)findViewById(R.id.textView2);
		String name = PhoneDeviceInfo.getLoginData().getName();
		mNameTextView.setText(name);

		mUnreadStateImageView = (ImageView)findViewById(R.id.iv_unreadstate);

        // Listens for the same action name that LoginActivity passes to its user-message request,
        // so a completed fetch also reaches onNetworkAction here.
        setNetworkAction("SystemMessageActivity.sys.msg");
        initTips();
		initSysMessageState();
	}

	private void initTips(){
		mTipsLayout = (RelativeLayout)findViewById(R.id.layout_tips);
		mHeadStatusImageView = (ImageView)findViewById(R.id.head_readstatus);
		LoginData data = PhoneDeviceInfo.getLoginData();
		if(data != null){
			// The banner and the avatar marker appear when any of name, sex, birthdate or region
			// is null or zero-length. When the login data is null, neither visibility is changed.
			if(TextUtils.isEmpty(data.getName())||
					TextUtils.isEmpty(data.getSex())||
					TextUtils.isEmpty(data.getBirthdate()) ||
					TextUtils.isEmpty(data.getRegion())){
				mTipsLayout.setVisibility(View.VISIBLE);
				mHeadStatusImageView.setVisibility(View.VISIBLE);
			}else {
				mTipsLayout.setVisibility(View.GONE);
				mHeadStatusImageView.setVisibility(View.GONE);
			}
		}
	}

	private void initSysMessageState(){
		if(PhoneDeviceInfo.getHasUnReadMsg()){
			mUnreadStateImageView.setVisibility(View.VISIBLE);
		}else {
			mUnreadStateImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets shared state without any network call. Pending comment info, the unread flag and the
	 * message cache are cleared, the user is marked logged out, and a fresh LoginData replaces the
	 * old one.
	 */
	private void onLogOutPressed() {
		SatisfactionScoreActivity.clearStayCommentInfo();
		PhoneDeviceInfo.setHasUnReadMsg(false);
		MessageCache.getInstance().MessageCacheClear();
		PhoneDeviceInfo.setIsLogin(false);
		LoginData loginData = new LoginData();
		PhoneDeviceInfo.setLoginData(loginData);
		SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only the saved password is blanked, and commit() writes it synchronously before
		// finish(); other keys in the preferences file keep their values.
		editor.putString(getString(R.string.preferences_key_pwd), "");
		editor.commit();
		finish();
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns act; a cancelled profile or message screen leaves the avatar,
		// name and dot unchanged.
		if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if(mHeadImageView != null){
				String sex = PhoneDeviceInfo.getLoginData().getSex();
				if(sex != null && sex.equals("M")){
					mHeadImageView.setImageResource(R.drawable.head_accountcenter_boy);
				}else if(sex != null && sex.equals("F")){
					mHeadImageView.setImageResource(R.drawable.head_accountcenter_girl);
				}else {
					mHeadImageView.setImageResource(R.drawable.head_accountcenter_notlogin);
				}
				String name = PhoneDeviceInfo.getLoginData().getName();
				mNameTextView.setText(name);
			}
		} else if (requestCode == ContantUtil.AF_REQUEST_OTHER && resultCode == Activity.RESULT_OK) {
			initSysMessageState();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The name is re-read and the tip check rerun on every resume, because the profile may
		// have changed while another screen was on top. The avatar is redrawn only through
		// onActivityResult.
		String name = PhoneDeviceInfo.getLoginData().getName();
		mNameTextView.setText(name);
		initTips();
	}

	@Override
	public void onNetworkAction(String action,Intent intent,BroadcastReceiver broadcastReceiver){
		// A broadcast counts only when result is true, code equals ErrorCode.SUCCESS and the
		// action matches. Missing extras default to false and 0.
		boolean result = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		if(result && code == ErrorCode.SUCCESS && "SystemMessageActivity.sys.msg".equals(action)){
			initSysMessageState();
		}
	}

}
