/*
 * Home screen that wires each feature tile to its activity and sends login-gated tiles to
 * LoginActivity through a confirm dialog when no user is logged in. On create it shows cached ads,
 * sends a startup request with the saved msisdn and password, and binds MyService. onNetworkAction
 * handles three broadcast actions: a startup success refreshes ads, starts the shop point download
 * and fetches user messages; a startup failure retries; a message result sets the unread badge.
 * MyService's system-message callback triggers the same message fetch. clearInfo tears down the
 * binding, message cache, point broadcast and retry count, from the back key or onDestroy.
 */
package com.telnovel.carlcare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.telnovel.carlcare.broadcast.PointBroadcast;
import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.cache.StartUpCache;
import com.telnovel.carlcare.model.AdInfo;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.carlcare.model.MessageInfo;
import com.telnovel.carlcare.model.SpData;
import com.telnovel.carlcare.service.MyService;
import com.telnovel.carlcare.service.SysmsgListener;
import com.telnovel.customview.AdCustomView;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity {
	/**
	 * Static, so the startup retry count carries across instances of this activity until clearInfo
	 * resets it to 0.
	 */
	private static int mRetryTimes = 0;
	private AdCustomView mAdCustomView;
	private CustomDialog mCustomDialog;
	private PointBroadcast mPointBroadcast; // 首页代表话费点数广播
	private ImageView mHeadImageView; // 头像资源
	private ImageView mHeadReadStatus; // 是否有未读短信
	private String mPhone;
	private String mPwd;
	private boolean isPolling = true;
	private BroadcastReceiver mHomeKeyBroadcastReceiver;

	/**
	 * Null until onServiceConnected delivers the bound service, and null again after a disconnect.
	 */
	private MyService mMyService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The display metrics are only logged; PhoneDeviceInfo is then set up before
		// updateHeadIcon and the tile listeners query login state.
		WindowManager windowMgr = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowMgr.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		disp.getMetrics(dm);
		int dpi = dm.densityDpi;
		Log.d("Telnovel", "[onCreate]:Display=" + dm.toString());
		PhoneDeviceInfo.newPhoneDeviceInfo(this);

		// AD
		mAdCustomView = (AdCustomView) findViewById(R.id.adcustom_view);
		// The ad view starts with a null list; real ads come from the startup cache below or from
		// a successful startup response.
		List<AdInfo> adInfos = null;
		mAdCustomView.setAdInfoList(adInfos);
		mAdCustomView.setOnAdItemClickListener(new AdCustomView.onAdItemClickListener() {

			@Override
			public void onAdItemClick(View view, Object obj, int position) {
				// Only an ad with a non-empty url opens: the page loads in a new
				// JavaScript-enabled WebView inside a full-screen, untitled Dialog.
				if (obj != null) {
					AdInfo info = (AdInfo) obj;
					if (null != info && !ContantUtil.isEmpty(info.url)) {
						WebView wv = new WebView(MainActivity.this);
						wv.getSettings().setJavaScriptEnabled(true);
						wv.loadUrl(info.url);
						Dialog adDialog = new Dialog(MainActivity.this, android.R.style.Theme_NoTitleBar);
						adDialog.setContentView(wv);
						adDialog.show();
					}
				}
			}
		});

		Button abountBtn = (Button) findViewById(R.id.abount_btn);
		CharSequence lable = getString(R.string.about);
		// Wrapping the label in u tags makes Html.fromHtml render the About button text
		// underlined.
		abountBtn.setText(Html.fromHtml("<u>" + lable + "</u>"));
		findViewById(R.id.abount_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// forTest only logs the point-lookup button size in dp; then About opens.
				forTest();
				startActivity(new Intent(MainActivity.this, AboutActivity.class));
			}
		});

		// 查询话费点数
		findViewById(R.id.layout_lookup_point).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPreferenceContent("lookupActivity");
				startActivity(new Intent(MainActivity.this, LookupPointActivity.class));
			}
		});

		// 预约维修
		findViewById(R.id.layout_book_fix).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When not logged in, the tag passed to toLoginActivity becomes LoginActivity's
				// fromActivity_key extra; otherwise the tag is written to the entrance preference
				// first.
				if (!PhoneDeviceInfo.isLogin()) {
					toLoginActivity("fixAppointmentActivity");
				} else {
					setPreferenceContent("fixAppointmentActivity");
					startActivity(new Intent(MainActivity.this, FixAppointmentActivity.class));
				}
			}
		});

		// 满意度评分
		findViewById(R.id.layout_satify_score).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PhoneDeviceInfo.isLogin()) {
					toLoginActivity("satisfactionActivity");
				} else {
					Intent intent = new Intent(MainActivity.this, SatisfactionScoreActivity.class);
					// Satisfaction opens with isNeedNet set to true and, unlike lookup and
					// booking, writes no entrance preference.
					intent.putExtra("isNeedNet", true);
					startActivity(intent);
				}
			}
		});

		// FAQ
		findViewById(R.id.layout_faq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FAQActivity.class));
			}
		});

		// 意见反馈
		findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PhoneDeviceInfo.isLogin()) {
					toLoginActivity("feedbackActivity");
				} else {
					startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
				}
			}
		});

		// 清理/加速
		findViewById(R.id.layout_clear_speed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ClearSpeedActivity.class));
			}
		});

		// 首页跳转到个人中心入口
		findViewById(R.id.btn_invidual_center).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onUserCenterPressed();
			}
		});
		mCustomDialog = new CustomDialog(MainActivity.this);
		// 点数广播
		mPointBroadcast = new PointBroadcast(MainActivity.this);
		mPointBroadcast.RegistPointBroadcastReceiver();

		// Missing credentials read as empty strings and go to the startup request unchanged.
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		String msisdn = settings.getString(getString(R.string.preferences_key_msisdn), "");
		String pwd = settings.getString(getString(R.string.preferences_key_pwd), "");

		mHeadReadStatus = (ImageView) findViewById(R.id.head_readstatus);
		mHeadImageView = (ImageView) findViewById(R.id.btn_invidual_center);
		updateHeadIcon();

		// The three action names registered here are the ones onNetworkAction dispatches on.
		setNetworkAction(new String[] { "MainActivity.startup", "MainActivity.point_notify",
				"SystemMessageActivity.sys.msg" });
		NetworkClient.StartUpHttpRequest(MainActivity.this, "MainActivity.startup", msisdn, pwd);
		// Cached ads are shown right away only if the list is non-null and non-empty.
		List<AdInfo> adInfoList = StartUpCache.getInstance().getAdInfoList();
		if (adInfoList != null) {
			if (adInfoList.size() > 0) {
				mAdCustomView.setAdInfoList(adInfoList);
			}
		}
		binderService();
		this.registHomeKeyReceiver(); 
	}

	private void binderService() {
		Intent intent = new Intent(this, MyService.class);
		// BIND_AUTO_CREATE creates MyService if needed; the binder arrives later in
		// mServiceConnection.
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unBindService() {
		unbindService(mServiceConnection);
	}
	
	private void registHomeKeyReceiver(){
		mHomeKeyBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent != null) {
					String action = intent.getAction();
					if(action != null) {
						if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
							String reason = intent.getStringExtra("reason");
							// A close-system-dialogs broadcast whose reason extra is homekey exits
							// the whole application; recentapps and other reasons do nothing.
							if (TextUtils.equals(reason, "homekey")) {
								CarlcareApplication.getInstance().exit();//按Home键退出应用
							} else if (TextUtils.equals(reason, "recentapps")) {
			                    // 最近任务键，不做处理
			                }
						}
					}
				}
			}
		};
		registerReceiver(mHomeKeyBroadcastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); 
	}

	private void forTest() {
		ImageButton ib = (ImageButton) findViewById(R.id.btn_lookup_point);
		ViewGroup.LayoutParams lp = ib.getLayoutParams();
		int width = -1;
		int height = -1;
		if (null != lp) {
			width = lp.width;
			height = lp.height;
		}

		Log.d("Telnovel", "[MainActivity]fortest:width=" + width + ",height=" + height);

		float dp = getResources().getDisplayMetrics().density;
		// Layout pixels are converted to dp, rounded to nearest; e.g. width 300 at density 2.0
		// gives 150.5, cast to 150.
		int wdp = (int) (width / dp + 0.5f);
		int hdp = (int) (height / dp + 0.5f);

		String desc = String.format("Custom AD params->" + "width=" + "%d" + "dp, height=" + "%d" + "dp", wdp, hdp);
		Log.d("forTest", "==============================================================");
		Log.d("forTest", "[MainActivity]fortest->" + desc);
		Log.d("forTest", "==============================================================");

	}

	/**
	 * Sex M selects the boy head, F the girl head, and anything else, null included, the default
	 * account icon; the badge follows the unread flag.
	 */
	private void updateHeadIcon() {
		String sex = PhoneDeviceInfo.getLoginData().getSex();
		if (null != sex && sex.equals("M")) {
			mHeadImageView.setImageResource(R.drawable.head_fp_boy);
		} else if (null != sex && sex.equals("F")) {
			mHeadImageView.setImageResource(R.drawable.head_fp_girl);
		} else {
			mHeadImageView.setImageResource(R.drawable.btn_accoutn);
		}

		if (PhoneDeviceInfo.getHasUnReadMsg()) {
			mHeadReadStatus.setVisibility(View.VISIBLE);
		} else {
			mHeadReadStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a new empty list on each call and does not read StartUpCache.
	 */
	public List<AdInfo> getAdInfoList() {
		List<AdInfo> list = new ArrayList<AdInfo>();
		return list;
	}

	/**
	 * 跳转到登陆窗口
	 */
	private void toLoginActivity(final String pointLookUpActivityTag) {
		// OK dismisses the dialog and opens LoginActivity with the tag; the cancel action is null.
		mCustomDialog.ShowConfirmDialog(getString(R.string.login_first), getString(R.string.text_ok),
				getString(R.string.text_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCustomDialog.dismiss();
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						intent.putExtra("fromActivity_key", pointLookUpActivityTag);
						startActivity(intent);
					}
				}, null);
	}

	/**
	 * 设置Preference内容
	 */
	private void setPreferenceContent(String text) {
		// A null text writes nothing; commit writes the entrance tag synchronously.
		if (null != text) {
			SharedPreferences sPreferences = getSharedPreferences("preference_entrance", MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("pointFromActivity", text);
			editor.commit();
		}
	}

	/**
	 * 判断是否自动登录，如果账号和密码都不为空那么就表示自动登录，否则就不自动登录
	 */
	public boolean isAutoLogin() {
		boolean isAutoLogin = false;
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		// Besides the result, this stores the credentials in mPhone and mPwd, which the startup
		// retry sends.
		mPhone = settings.getString(getString(R.string.preferences_key_msisdn), "");
		mPwd = settings.getString(getString(R.string.preferences_key_pwd), "");
		// True only when both values are non-empty; e.g. a saved msisdn with an empty password
		// gives false.
		if (null != mPhone && !("").equals(mPhone) && null != mPwd && !("").equals(mPwd)) {
			isAutoLogin = true;
		}
		return isAutoLogin;
	}

	private void onUserCenterPressed() {
		if (!PhoneDeviceInfo.isLogin()) { // 是否登录

			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, IndividualCenterActivity.class));
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {
		// Missing extras default to result false, code 0 and desc null.
		boolean result = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		String desc = intent.getStringExtra("desc");

		if ("MainActivity.startup".equals(action)) {
			if (result) {
				mAdCustomView.setAdInfoList(StartUpCache.getInstance().getAdInfoList());

				SpData spData = PhoneDeviceInfo.getSpData();
				// The shop download runs only when SpData has a download URL; it writes shop.zip
				// to the local file path and reports back as point_notify.
				if(spData != null && !TextUtils.isEmpty(spData.getDownloadUrl())) {
					NetworkClient.getShopPointData(MainActivity.this, "MainActivity.point_notify", new File(PhoneDeviceInfo.getLocalFilePath("shop.zip")), spData);
				}

				LoginData data = PhoneDeviceInfo.getLoginData();
				// Messages are fetched only with a session id; a null max message id is sent as an
				// empty string.
				if(data != null && data.getSessionId() != null) {
					String msgId = MessageCache.getInstance().getMaxMsgID();
					if (msgId == null) {
						msgId = "";
					}
					NetworkClient.UserMessageHttpRequest(this, "SystemMessageActivity.sys.msg", msgId);
				}
				
				updateHeadIcon();

			} else {

				if (isAutoLogin() && !PhoneDeviceInfo.isLogin()) { // 自动登录
					// The counter admits values 0 to 3, so a run of failures sends at most four
					// retries, each only while saved credentials exist and nobody is logged in.
					if (mRetryTimes <= 3) {
						mRetryTimes++;
						NetworkClient.StartUpHttpRequest(this, "MainActivity.startup", mPhone, mPwd);
					}
				}
			}

		} else if ("SystemMessageActivity.sys.msg".equals(action)) {
			boolean hasUnReadMsg = false;
			List<MessageInfo> list = MessageCache.getInstance().getMsgs();
			// A read state of 1 counts as unread; the loop stops at the first match and skips null
			// entries, so an empty or null list clears the flag.
			if (list != null && list.size() > 0) {
				for (MessageInfo msg : list) {
					if (msg != null) {
						if (msg.getReadState() == 1) {
							hasUnReadMsg = true;
							break;
						}
					}
				}
			}
			PhoneDeviceInfo.setHasUnReadMsg(hasUnReadMsg);
			updateHeadIcon();

		} else if ("MainActivity.point_notify".equals(action)) {

			// The broadcast needs both a true result and the SUCCESS code; ACTION_POINT_NOTIFY
			// lets other listeners refresh points.
			if (result && code == ErrorCode.SUCCESS) { // 请求成功发送广播
				sendBroadcast(new Intent("ACTION_POINT_NOTIFY"));
			}
		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.v("Telnovel", "onServiceConnected");
            // The binder is cast to MyService.LocalBinder, and the listener is attached so the
            // service can report system messages.
            mMyService = ((MyService.LocalBinder) binder).getService();
            mMyService.setSysmsgListener(mSysmsgListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	Log.v("Telnovel", "onServiceDisconnected");
            mMyService = null;
        }
    };
	
	private SysmsgListener mSysmsgListener = new SysmsgListener() {
		
		// Called by MyService; when logged in it repeats the message fetch from onNetworkAction,
		// so its result arrives as the same sys.msg action and updates the badge.
		@Override
		public void onSysmsgReceived() {
			//收到系统消息后调用拉取用户信息接口
            if(PhoneDeviceInfo.isLogin()){
            	String msgId = MessageCache.getInstance().getMaxMsgID();
            	if (msgId == null) {
            		msgId = "";
            	}
                NetworkClient.UserMessageHttpRequest(MainActivity.this, "SystemMessageActivity.sys.msg", msgId);
            }
		}
	};

	// 将MessageCache序列化到本地
	private void onSaveMessageCache() {
		try {
			Gson gson = new Gson();
			// Gson serializes the whole MessageCache singleton, and saveToCache stores that JSON;
			// any exception is ignored so teardown continues.
			String jsonBuffer = gson.toJson(MessageCache.getInstance());
			MessageCache.getInstance().saveToCache(jsonBuffer);
		} catch (Exception e) {
		}
	}

	private void clearInfo() {
		// Unbinds, saves messages, unregisters the point broadcast if set, and resets the static
		// retry count.
		this.unBindService();
		onSaveMessageCache();
		if (mPointBroadcast != null)
			mPointBroadcast.unRegistPointBroadcast();
		mRetryTimes = 0;
		isPolling = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// System.exit(0) ends the whole process right after finish.
		System.exit(0);
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Refreshes head icon and badge when returning from other screens, where login or messages
		// may have changed.
		updateHeadIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearInfo();
		unregisterReceiver(mHomeKeyBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here: clearInfo runs, the activity finishes and the process exits;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearInfo();
			finish();
			System.exit(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
