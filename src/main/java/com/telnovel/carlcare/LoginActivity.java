/*
 * Signs a user in by phone number and password, then routes onward depending on which screen
 * opened it. onCreate must read and strip the intent extras before initViews, since initViews
 * prefills the number from them. initMNC needs the views so it can show the country code picked
 * from the current MNC. beginLogin validates the input, fires the login request and shows a
 * waiting dialog. The reply arrives in onNetworkAction: on success it opens the next screen,
 * finishes, and requests the user's messages, whose reply sets the shared unread flag. The country
 * and forgot-password screens return through onActivityResult to fill the country or credential
 * fields.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.carlcare.model.MessageInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * login
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCountrycodeTextView;

    private TextView mCountryTextView;

    private RelativeLayout mCountryLayout;

    private Button mLoginButton;

    private Button mRegistButton;

    private Button mForgetPwdButton;

    private EditText mPhoneEditText;

    private EditText mPwdEditText;

    private ImageButton mShowHidePwdBtn;

    /**
     * Whether the password is currently shown as plain text; showHidePwd flips it.
     */
    private boolean isShowPwd = false;

    /**
     * Parsed in initMNC from the country2mnc raw resource; used to turn a phone country code into
     * a country name.
     */
    private List<CountryToMnc> mCountryToMncList;

    /**
     * Network code from PhoneDeviceInfo, or "460" when that returns null.
     */
    private String mMNC;

    /**
     * Parsed in initMNC from the mnc2country raw resource; passed with mMNC to look up the phone
     * country code.
     */
    private JsonObject mCountryCodeObj;

    /**
     * Shop number and name are kept only to forward them to AppointmentSelectionActivity after a
     * login started from pointDetail.
     */
    private String mShopNum;

    private String mShopName;

    // the source activity for starting loginActivity
    private String mFromActivity;

    // phone number used to prefill the number field
    private String mNumber;

    /**
     * Waiting dialog shown while the login request runs and dismissed at the end of
     * onNetworkAction.
     */
    private CustomDialog mProgressDialog;

    @Override
    public void onCreate(Bundle onSavedInstance) {

        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_login);
        getExtraData();
        initTitle();
        initViews();
        initMNC();
        setNetworkAction("LoginActivity.login");

    }

    private void initTitle() {

        TextView title = (TextView) findViewById(R.id.title_tv_content);
        title.setText(getString(R.string.login));
        View viewBack = findViewById(R.id.title_btn_back);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initViews() {

        mPhoneEditText = (EditText) findViewById(R.id.et_login_num);
        mPwdEditText = (EditText) findViewById(R.id.et_login_pwd);

        mLoginButton = (Button) findViewById(R.id.btn_login);
        mRegistButton = (Button) findViewById(R.id.btn_regist);
        mForgetPwdButton = (Button) findViewById(R.id.btn_is_forget_pwd);

        mCountryLayout = (RelativeLayout) findViewById(R.id.layout_country);
        mCountrycodeTextView = (TextView) findViewById(R.id.tv_countrycode);
        mCountryTextView = (TextView) findViewById(R.id.tv_country);
        mShowHidePwdBtn = (ImageButton) findViewById(R.id.ib_visible);
        mShowHidePwdBtn.setOnClickListener(this);

        mLoginButton.setOnClickListener(this);
        mRegistButton.setOnClickListener(this);
        mForgetPwdButton.setOnClickListener(this);
        mCountryLayout.setOnClickListener(this);

        // The prefilled number's cursor is moved to its end; for example, a 10-character number
        // puts the selection at index 10.
        if (!ContantUtil.isEmpty(mNumber)) {
            mPhoneEditText.setText(mNumber);
            int index = 0;
            CharSequence text = mPhoneEditText.getText();
            if (text != null) {
                index = mPhoneEditText.getText().length();
            }
            mPhoneEditText.setSelection(index);
        }

        // set the typeface of the password field
        mPwdEditText.setTypeface(Typeface.SANS_SERIF);

        mProgressDialog = new CustomDialog(this);

    }

    private void showHidePwd() {

        // Switches between the hidden and visible password input types. The typeface is set again
        // after each setInputType so both states render in sans-serif, and the eye icon is updated
        // to match the new state.
        if (isShowPwd) {
            isShowPwd = false;
            mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPwdEditText.setTypeface(Typeface.SANS_SERIF);
            mShowHidePwdBtn.setImageResource(R.drawable.btn_unvisible);
        } else {
            isShowPwd = true;
            mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPwdEditText.setTypeface(Typeface.SANS_SERIF);
            mShowHidePwdBtn.setImageResource(R.drawable.btn_visible);
        }
    }

    private void getExtraData() {

        // Each extra is read and then removed from the activity's intent, so later getIntent()
        // calls on this instance no longer carry them.
        final Intent intent = getIntent();
        mShopNum = intent.getStringExtra("shopNum_key");
        mShopName = intent.getStringExtra("shopName_key");
        mFromActivity = intent.getStringExtra("fromActivity_key");
        mNumber = intent.getStringExtra("number_key");
        intent.removeExtra("shopNum_key");
        intent.removeExtra("shopName_key");
        intent.removeExtra("fromActivity_key");
        intent.removeExtra("number_key");
    }

    private void toTimeSelectActivity() {

        Intent intent = new Intent(this, AppointmentSelectionActivity.class);
        // Forwards the shop extras captured in getExtraData; they are null if the caller did not
        // supply them.
        intent.putExtra("shopNum_key", mShopNum);
        intent.putExtra("shopName_key", mShopName);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_country:
                onCountryPressed();
                break;

            case R.id.ib_visible:
                showHidePwd();
                break;

            case R.id.btn_is_forget_pwd:

                // Forgot-password and register both require a ready SIM; any other SIM state only
                // shows the insert_sim toast.
                int simState = PhoneDeviceInfo.getSimState(this);
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    beginForgetPwd();
                } else {
                    Toast.makeText(this, getString(R.string.insert_sim), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_regist: {
                int simState1 = PhoneDeviceInfo.getSimState(this);
                if (simState1 == TelephonyManager.SIM_STATE_READY) {

                    beginRegist();

                } else {
                    Toast.makeText(this, getString(R.string.insert_sim), Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case R.id.btn_login:
                beginLogin();

                break;

        }
    }

    private void beginLogin() {

        // Checks run in order and stop at the first failure: empty number, number shorter than 8
        // characters after trimming, empty password, then password shorter than 6 characters (the
        // password is not trimmed). For example, a 7-digit number fails the length check before
        // the password is looked at.
        String num = mPhoneEditText.getText().toString().trim();

        String pwd = mPwdEditText.getText().toString();
        if (num == null || "".equals(num)) {
            Toast.makeText(this, getString(R.string.number_is_null), Toast.LENGTH_SHORT).show();
        } else if (num.length() < 8) {
            Toast.makeText(this, getString(R.string.number_is_invalid), Toast.LENGTH_SHORT).show();
        } else if (pwd == null || "".equals(pwd)) {
            Toast.makeText(this, getString(R.string.password_is_null), Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6) {
            Toast.makeText(this, getString(R.string.pwd_rule_describe), Toast.LENGTH_SHORT).show();
        } else {
            // The request only starts here. Its outcome comes back through onNetworkAction under
            // the LoginActivity.login action, which also dismisses this dialog.
            NetworkClient.LoginHttpRequest(this, "LoginActivity.login", num, pwd);
            mProgressDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
        }
    }

    private void beginRegist() {
        Intent intent = new Intent(this, RegistActivity.class);
        // Passes the caller tag on and closes the login screen, so it does not remain behind the
        // registration screen.
        intent.putExtra("fromActivity_key", mFromActivity);
        startActivity(intent);
        finish();
    }

    private void beginForgetPwd() {

        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // Started with AF_REQUEST_OTHER so onActivityResult can copy the phone number and password
        // it returns into the fields.
        startActivityForResult(intent, ContantUtil.AF_REQUEST_OTHER);
    }

    private void onCountryPressed() {

        Intent it = new Intent(this, CountryListActivity.class);

        // AF_REQUEST_CODE marks the country picker's result, which onActivityResult handles.
        startActivityForResult(it, ContantUtil.AF_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            String strName = data.getStringExtra("country_sel");
            if (TextUtils.isEmpty(strName)) {
                strName = getString(R.string.nigeria);
            }

            // The shown country name and phone code come from the cn and pcc extras of the
            // returned bundle; the code is displayed with a leading "+".
            Bundle bd = data.getExtras();
            String countryName = bd.getString("cn");
            String pcc = bd.getString("pcc");

            mCountrycodeTextView.setText("+" + pcc);
            mCountryTextView.setText(countryName);

        } else if (requestCode == ContantUtil.AF_REQUEST_OTHER && resultCode == Activity.RESULT_OK) {

            // Fills both fields from the forgot-password result; the user still has to press
            // login.
            if (data != null) {
                String num = data.getStringExtra("phone_key");
                String pwd = data.getStringExtra("pwd_key");

                mPhoneEditText.setText(num);
                mPwdEditText.setText(pwd);
            }

        }

    }

    public void initMNC() {
        // default
        mMNC = PhoneDeviceInfo.getCurrentMNC();
        // Without a current MNC the fixed fallback is used, so the country lookup below always has
        // a key.
        if (mMNC == null) {
            mMNC = "460";
        }
        // get country code list
        Gson gson = new Gson();
        Type type = new TypeToken<List<CountryToMnc>>() {
        }.getType();

        String strCountry = PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc));

        // Two raw JSON resources are parsed with Gson: a list of CountryToMnc entries, and an
        // object used to map the MNC to a phone country code.
        mCountryToMncList = gson.fromJson(strCountry, type);
        // get mnc code list

        String strMnc = PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.mnc2country));
        mCountryCodeObj = gson.fromJson(strMnc, JsonObject.class);
        String pcc = PhoneDeviceInfo.getCountryPcc(mMNC, mCountryCodeObj);

        mCountrycodeTextView.setText("+" + pcc);

        String name = PhoneDeviceInfo.getCountryName(pcc, mCountryToMncList);
        // The country name is looked up from that phone code, and an empty result is replaced by
        // the generic country label.
        if (name.equals("")) {
            name = getString(R.string.country);
        }

        mCountryTextView.setText(name);
    }

    @Override
    public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {

        // Missing extras default to result false and code 0. A false result for either action
        // shows desc, or the generic network error, in a confirm dialog.
        boolean result = intent.getBooleanExtra("result", false);

        int code = intent.getIntExtra("code", 0);
        String desc = intent.getStringExtra("desc");
        if (result) {
            if ("LoginActivity.login".equals(action)) {

                if (code == ErrorCode.SUCCESS) {

                    // Success routes by the caller tag. pointDetail goes to appointment time
                    // selection with the shop extras. fixAppointmentActivity records itself as
                    // pointFromActivity in preference_entrance before opening that screen.
                    // satisfactionActivity opens the score screen with isNeedNet true, and
                    // feedbackActivity opens feedback. Any other value, including null, returns to
                    // MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
                    if (mFromActivity != null && mFromActivity.equals("pointDetail")) {
                        toTimeSelectActivity();
                    } else if (mFromActivity != null
                            && mFromActivity.equals("fixAppointmentActivity")) {

                        SharedPreferences sp = getSharedPreferences("preference_entrance", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("pointFromActivity", "fixAppointmentActivity");
                        editor.commit();

                        startActivity(new Intent(this, FixAppointmentActivity.class));

                    } else if (mFromActivity != null
                            && mFromActivity.equals("satisfactionActivity")) {

                        Intent showIntent = new Intent(this, SatisfactionScoreActivity.class);
                        showIntent.putExtra("isNeedNet", true);
                        startActivity(showIntent);

                    } else if (mFromActivity != null && mFromActivity.equals("feedbackActivity")) {
                        startActivity(new Intent(this, FeedBackActivity.class));
                    } else {

                        Intent intentMain = new Intent(this, MainActivity.class);
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentMain);
                        finish();
                    }
                    finish();
                    // Messages are fetched only when the new login data has a session id. The
                    // request passes the highest cached message id, or an empty string when the
                    // cache has none, and its reply returns under SystemMessageActivity.sys.msg.
                    LoginData loginData = PhoneDeviceInfo.getLoginData();
                    if (loginData != null && loginData.getSessionId() != null) {
                        String maxUserMsgID = MessageCache.getInstance().getMaxMsgID();
                        if (maxUserMsgID == null) {
                            maxUserMsgID = "";
                        }
                        NetworkClient.UserMessageHttpRequest(this,
                                "SystemMessageActivity.sys.msg", maxUserMsgID);
                    }

                } else {
                    // The server rejected the login: desc, or the generic network error if it is
                    // absent, is shown in a confirm dialog and the user stays on this screen.
                    if (desc == null) {
                        desc = getString(R.string.tips_network_error);
                    }
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
                }

            } else if ("SystemMessageActivity.sys.msg".equals(action)) {
                // The unread flag becomes true as soon as any cached message has read state 1, and
                // false otherwise, including when the cache is null or empty. The early return
                // also skips the dialog dismissal below.
                List<MessageInfo> list = MessageCache.getInstance().getMsgs();
                if (list != null && list.size() > 0) {
                    for (MessageInfo msg : list) {
                        if (msg != null && msg.getReadState() == 1) {
                            PhoneDeviceInfo.setHasUnReadMsg(true);
                            return;
                        }
                    }
                }
                PhoneDeviceInfo.setHasUnReadMsg(false);
            }
        } else {

            if (desc == null) {
                desc = getString(R.string.tips_network_error);
            }
            CustomDialog dialog = new CustomDialog(this);
            dialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);

        }
        // Runs on every path except that early return, so the waiting dialog is closed after both
        // success and failure.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

}
