/*
 * Drives phone-number registration: the user picks a country dialling code, requests an SMS
 * verification code, then submits phone, password, name and that code. onCreate must run initViews
 * before initMNC, because initMNC writes the detected country into views that initViews looks up.
 * Both requests go through NetworkClient under the two action strings given to setNetworkAction,
 * and each reply comes back through onNetworkAction. That method either starts the 60-second
 * resend countdown or moves on to the profile or login screen. The countdown runs on a Timer
 * thread and reaches the button only by posting messages to checkHandler.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.ProfileInfo;
import com.telnovel.carlcare.model.SIMInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.EmojiInputFilter;
import com.telnovel.util.PasswordInputFilter;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Caller tag read from the launching intent and handed to LoginActivity on every route there,
	 * so that screen receives it unchanged.
	 */
	private String mFromActivity;
	private EditText mPhoneEditText;
	private EditText mPwdEditText;
	private Button mCommitButton;
	private ImageButton mShowHidePwdBtn;
	private RelativeLayout mCountryLayout;
	private TextView mCountryTextView;
	private TextView mNameTextView;
	private EditText mVerifyCodeEditText;
	private Button mGetCodeButton;
	private TextView mCountrycodeTextView;
	/**
	 * Created anew on each successful code request; the task cancels it when it reaches zero, and
	 * onDestroy cancels it too.
	 */
	private Timer mDispTime;//计时器
	private ProgressBar mRefreshBar;
	private boolean isShowPwd = false;
	/**
	 * Built on the main thread in initViews, so messages posted from the timer thread update the
	 * button there; msg.what carries the seconds left.
	 */
	private Handler checkHandler;//检查是否倒计时完成，handler
	/**
	 * Set true by checkHandler once a countdown reaches zero.
	 */
	private boolean isReSend = false;
	private CustomDialog mCustomDialog;
	
	private boolean isRegisting = false;
	/**
	 * Mobile network code used to preselect a country; initMNC substitutes a fixed value when the
	 * device reports none.
	 */
	private String mMNC;
    /**
     * Lookup tables parsed once from raw JSON resources in initMNC.
     */
    private List<CountryToMnc> mCountryToMncList;
    private JsonObject mCountryCodeObj;
    private List<SIMInfo> mMCC2CodeList;
	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_regist);
		// May be null when the launcher passes no extra; this screen only forwards it.
		mFromActivity = getIntent().getStringExtra("fromActivity_key");
		
		initTitle();
		initViews();
		// Must follow initViews, since it sets mCountrycodeTextView and mCountryTextView.
		initMNC();
		// These strings must match the ones passed to NetworkClient and compared in
		// onNetworkAction.
		setNetworkAction(new String[]{
				"RegistActivity.register.get.code",//获取注册验证码
				"RegistActivity.register"//注册 				
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread from posting countdown messages after the screen is
		// gone.
		isRegisting = false;
		if (mDispTime != null) {
			mDispTime.cancel();
		}
	}
	
	private void initViews(){
		mPhoneEditText = (EditText) findViewById(R.id.et_phonenum);
		
		mPwdEditText = (EditText) findViewById(R.id.et_pwd);
		// The filter caps passwords at 16 characters and beginRegist rejects fewer than 6, so
		// accepted lengths are 6 to 16.
		mPwdEditText.setFilters(new InputFilter[] { new PasswordInputFilter(),
				new InputFilter.LengthFilter(16)});
		mPwdEditText.setTypeface(Typeface.SANS_SERIF);
		mCommitButton = (Button) findViewById(R.id.btn_commit);
		mShowHidePwdBtn = (ImageButton) findViewById(R.id.ib_visible);
		
		mCountryLayout = (RelativeLayout) findViewById(R.id.layout_country);
		mCountryTextView = (TextView) findViewById(R.id.tv_country);
		mCountrycodeTextView = (TextView) findViewById(R.id.tv_countrycode);
		
		mNameTextView = (TextView) findViewById(R.id.et_name);
		mNameTextView.setFilters(new InputFilter[]{new EmojiInputFilter()});
		mVerifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
		mGetCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
		mRefreshBar = (ProgressBar) findViewById(R.id.progress_refresh);
		mRefreshBar.setVisibility(View.GONE);
		mGetCodeButton.setText(Html.fromHtml("<u>" + getString(R.string.get_vefirycode) + "</u>"));

		mCommitButton.setOnClickListener(this);
		mShowHidePwdBtn.setOnClickListener(this);

		mCountryLayout.setOnClickListener(this);
		
		mGetCodeButton.setOnClickListener(this);
		
		// A positive count shows it as "Ns" and disables the button; zero restores the underlined
		// label, the active color and clicks.
		checkHandler = new Handler() {
			public void handleMessage(Message msg) {
				int count_time = msg.what;
				if (count_time > 0) {
					mGetCodeButton.setTextColor(0xff5f5f5f);
					mGetCodeButton.setText(new String(count_time + "s"));
					mGetCodeButton.setClickable(false);
				} else {
					isReSend = true;
					mGetCodeButton.setText(Html.fromHtml("<u>"
							+ getString(R.string.get_vefirycode) + "</u>"));
					mGetCodeButton.setTextColor(0xff2e589f);
					mGetCodeButton.setClickable(true);
				}
				super.handleMessage(msg);
			};
		};
		// One waiting dialog is shared by both requests; result and error prompts each use a fresh
		// CustomDialog.
		mCustomDialog = new CustomDialog(this);
		
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.regist));
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toLogin();
					}
				});
	}
	
	/**
	 * Starts LoginActivity with the caller tag, then onBackPressed closes this screen; the title
	 * back button and the hardware Back key both land here.
	 */
	private void toLogin(){
		Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
		intent.putExtra("fromActivity_key", mFromActivity);
		startActivity(intent);
		onBackPressed();
	}

	/**
	 * 开始注册
	 */
	private void beginRegist() {
		// Checks run in order and the first failure shows a toast and stops. They cover an empty
		// phone, a trimmed phone under 8 characters (so "1234567" fails), an empty password, a
		// password under 6 characters and an empty code. Unlike getVerifyCode, the country code
		// and the name are not checked here.
		String phone = mPhoneEditText.getText().toString().trim();
		String pwd = mPwdEditText.getText().toString();
		String verifyCode = mVerifyCodeEditText.getText().toString();//获取验证码
		String username = mNameTextView.getText().toString();//用户名
		
		
		if (phone == null || "".equals(phone)) {
			Toast.makeText(this, getString(R.string.number_is_null),
					Toast.LENGTH_SHORT).show();
		}else if (phone.length()<8) {
			Toast.makeText(this, getString(R.string.number_is_invalid),
					Toast.LENGTH_SHORT).show();
		} else if (pwd == null || "".equals(pwd)) {
			Toast.makeText(this, getString(R.string.password_is_null),
					Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6) {
			Toast.makeText(this, getString(R.string.pwd_rule_describe),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, getString(R.string.verifycode_is_null),
					Toast.LENGTH_SHORT).show();
		} else{
			startRegist();
		}
	}
	
	/**
	 * 显示密码或隐藏密码
	 */
	private void showHidePwd() {
		if (isShowPwd) {
			isShowPwd = false;
			// setInputType can reset the typeface for password variations, so SANS_SERIF is
			// applied again after it in both branches.
			mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mPwdEditText.setTypeface(Typeface.SANS_SERIF);
			mShowHidePwdBtn.setImageResource(R.drawable.btn_unvisible);//密码不可见时
		} else {
			isShowPwd = true;
			mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mPwdEditText.setTypeface(Typeface.SANS_SERIF);
			mShowHidePwdBtn.setImageResource(R.drawable.btn_visible);//密码可见时
		}
	}
	
	/**
	 * 选择国家
	 */
	private void selectCountry() {
		Intent intent = new Intent(RegistActivity.this, CountryListActivity.class);
		// The picked country comes back in onActivityResult under the same request code.
		startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
	}
	
	/**
	 * 获取注册验证码
	 */
	private void getVerifyCode() {
		boolean isValid = true;
		int tipsId = 0;
		String phone_str = new String(mPhoneEditText.getText().toString().trim());
		String country_code_str = new String(mCountrycodeTextView.getText()
				.toString());
		String reSend = "F";//是否要重新发送验证码
		String codeType = "register";//验证码获取类型
		if (TextUtils.isEmpty(phone_str)) { // 输入手机号码存在异常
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
			Toast.makeText(RegistActivity.this, tipsId, Toast.LENGTH_SHORT).show();
			Log.d("RegistActivity", "[get_verify_code]:phone or country_code error");
		} else {
			char firstChar;
			if(country_code_str != null)
				firstChar = country_code_str.charAt(0);
			else
				firstChar = '\0';
			
			// Strips the display prefix, so "+12" is sent as "12".
			if(firstChar == '+'){
				country_code_str = country_code_str.substring(1,country_code_str.length());
			}
			
			// Every request sends the fixed resend flag "F" and type "register".
			NetworkClient.GetVerifyCodeHttpRequest(this, "RegistActivity.register.get.code",
					phone_str, country_code_str, reSend,codeType);//获取注册验证码网络接口调用

			// onNetworkAction swaps these two views back when the reply arrives, whatever its
			// result.
			mGetCodeButton.setVisibility(View.INVISIBLE);//获取验证码按钮不可见
			mRefreshBar.setVisibility(View.VISIBLE);//获取验证码进度条可见
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_country://选择国家
			selectCountry();
			break;
		case R.id.btn_get_verify_code://获取注册验证码
			getVerifyCode();
			break;
		case R.id.ib_visible://密码是否显示
			showHidePwd();
			break;
		case R.id.btn_commit://注册
			beginRegist();
			break;
		default:
            break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == RESULT_OK) {//当请求码为选择国家，且结果码为RESULT_OK时
			String country = data.getStringExtra("country_sel");//获取国家名字
			if(TextUtils.isEmpty(country)){
				country = getString(R.string.nigeria);
			}
			// The shown name and code come from the "cn" and "pcc" extras; the code gets a "+"
			// prefix that the request methods strip again.
			Bundle bundle = data.getExtras();
			String countryName = bundle.getString("cn");
			String countryPcc = bundle.getString("pcc");
			mCountrycodeTextView.setText("+" + countryPcc);//显示国家城市码
			mCountryTextView.setText(countryName);//显示国家名字
		}
	}
	/**
	 * 开始注册
	 */
	private void startRegist() {
		// Called only after beginRegist's checks pass.
		char firstChar;
		String phone = mPhoneEditText.getText().toString().trim();//获取电话号码
		String pwd = mPwdEditText.getText().toString();//获取密码
		String name = mNameTextView.getText().toString();//用户名
		String country = mCountryTextView.getText().toString();
		// All profile fields except the phone and the typed name are fixed values.
		ProfileInfo profileInfo = new ProfileInfo(phone, name, "F","1990-01-01", "China","Shenzhen","");
		String smsCode = mVerifyCodeEditText.getText().toString();//获取验证码
		String country_code_str = mCountrycodeTextView.getText().toString();//获取国家号码
		if(country_code_str != null)
			firstChar = country_code_str.charAt(0);
		else
			firstChar = '\0';
		
		// Same prefix stripping as in getVerifyCode.
		if(firstChar == '+'){
			country_code_str = country_code_str.substring(1,country_code_str.length());
		}
		
		NetworkClient.RegistHttpRequest(this, "RegistActivity.register", 
				phone, pwd, country_code_str, profileInfo,smsCode);//进行注册网络接口调用
		
		// Stays up until the register reply dismisses it in onNetworkAction.
		mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
		
		isRegisting =true;
	}
	
	/**
	 * Resolves the country in two steps: the MNC to a dialling code through the mnc2country
	 * object, then that code to a name through the country2mnc list.
	 */
	public void initMNC() {
        mMNC = PhoneDeviceInfo.getCurrentMNC();
        if (mMNC == null)
            mMNC = "460";
        Gson gson = new Gson();
        Type listType = new TypeToken<List<CountryToMnc>>() {
        }.getType();
        mCountryToMncList = gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc)), listType);
        mCountryCodeObj = gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.mnc2country)),
                JsonObject.class);
        String pcc = PhoneDeviceInfo.getCountryPcc(mMNC,mCountryCodeObj);
        mCountrycodeTextView.setText("+"+pcc);
        String countryName = PhoneDeviceInfo.getCountryName(pcc, mCountryToMncList);
        // An unknown code leaves the generic country label in place of a name.
        if(countryName.equals(""))
        	countryName = getString(R.string.country);
        mCountryTextView.setText(countryName);


    }

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// Missing extras default to false and 0, which fall through to the error prompts.
		boolean result = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		if ("RegistActivity.register.get.code".equals(action)) { //获取验证码
			// Restored before result is checked; a false result shows nothing further for this
			// request.
			mGetCodeButton.setVisibility(View.VISIBLE);
			mRefreshBar.setVisibility(View.INVISIBLE);
			
			if (result) {
				if(mCustomDialog.isShowing()){ 
					mCustomDialog.dismiss();
				}
				// Only success starts the countdown; codes 2 and others show a prompt and leave
				// the button clickable.
				if (code == ErrorCode.SUCCESS) {
					mGetCodeButton.setText(new String("60s"));// 定时更新显示还剩多少秒
					mGetCodeButton.setClickable(false);
					// A daemon timer thread, so a pending countdown does not keep the process
					// alive.
					mDispTime = new Timer(true);
					TimerTask tt = new TimerTask() {
						// Trace: the first tick, one second in, sends 59. The tick that sends 0
						// re-enables the button about 60 seconds in. The following tick sends 0
						// again and cancels the timer.
						int countTime = 60;
						public void run() { // 重载运行函数
							if (countTime > 0) {
								countTime--;
								Message m = new Message();
								m.what = countTime; // 发送剩余多少秒
								checkHandler.sendMessage(m);
							} else {
								Message m = new Message();
								m.what = countTime; // 发送剩余多少秒
								checkHandler.sendMessage(m);
								mDispTime.cancel();
							}
						}
					};
					mDispTime.schedule(tt, 1000, 1000); // 启动计时
				}else if(code == 2){
					if(mCustomDialog.isShowing()){ 
	                    mCustomDialog.dismiss();
	                }
					final CustomDialog customDialog = new CustomDialog(this);
					customDialog.ShowConfirmDialog(getString(R.string.registed_login), getString(R.string.text_ok), null, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
							String phone = mPhoneEditText.getText().toString();
							intent.putExtra("number_key", phone);
							intent.putExtra("fromActivity_key", mFromActivity);
							startActivity(intent);
							finish();
						}
					}, null);
				}else {
					// Falls back to the generic network error when the reply has no or an empty
					// description.
					String info = intent.getStringExtra("desc");
					if (TextUtils.isEmpty(info)) {
						info = getString(R.string.tips_network_error);
					}
					
					if(mCustomDialog.isShowing()){ 
	                    mCustomDialog.dismiss();
	                }
					CustomDialog customDialog = new CustomDialog(this);
					customDialog.ShowConfirmDialog(info, getString(R.string.text_ok), null, null, null);
				}
			}
		} else if("RegistActivity.register".equals(action)){//注册
			// Any register reply clears the flag and the waiting dialog before the result is
			// examined.
			isRegisting = false;
			
			if(mCustomDialog.isShowing()){ 
				mCustomDialog.dismiss();
			}
			
			if(result){
				// Finishing here means Back from the profile screen does not return to
				// registration.
				if(code==ErrorCode.SUCCESS){
					Intent newIntent = new Intent(RegistActivity.this, MyProfileActivity.class);
					newIntent.putExtra("Profile_type", 1);
					startActivity(newIntent);
					finish();
				}else if(code == 2){
					if(mCustomDialog.isShowing()){ 
	                    mCustomDialog.dismiss();
	                }
					final CustomDialog customDialog = new CustomDialog(this);
					customDialog.ShowConfirmDialog(getString(R.string.registed_login), getString(R.string.text_ok), null, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
							String phone = mPhoneEditText.getText().toString();
							intent.putExtra("number_key", phone);
							intent.putExtra("fromActivity_key", mFromActivity);
							startActivity(intent);
							finish();
						}
					}, null);
				}else{
					// Only a null description falls back here; an empty one is shown as is.
					String desc = intent.getStringExtra("desc");
					if (desc==null) {
						desc = getString(R.string.tips_network_error);
					}
					CustomDialog customDialog = new CustomDialog(this);
					customDialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
				}
			}else{//result  不成功
				// A failed request uses the same description-or-fallback prompt as a non-success
				// code.
				String desc = intent.getStringExtra("desc");
				if (desc==null) {
					desc = getString(R.string.tips_network_error);
				}
				CustomDialog customDialog = new CustomDialog(this);
				customDialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed and routed to toLogin instead of the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			toLogin();
			return true;
		}else
			return super.onKeyDown(keyCode, event);
    }
	
}
