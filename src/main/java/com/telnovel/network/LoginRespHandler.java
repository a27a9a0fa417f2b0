/*
 * Handles the login reply, where an object with a code key is a failure code plus desc. An object
 * without one is a successful login. In that case it marks the user logged in, stores the raw body
 * as login info, reloads cached messages and saves the account and password to shared preferences,
 * all before setting SUCCESS.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class LoginRespHandler extends BroadcastHttpRespHandler {

	private int mCode = -1;
	private String mDesc = null;
	/**
	 * Password sent with this login, saved to preferences only on success.
	 */
	private String loginPwd;
	/**
	 * Kept to read string resources and open shared preferences in the success branch.
	 */
	private Context mContext;
	public LoginRespHandler(Context context, String action,String pwd) {
		super(context, action);
		loginPwd = pwd;
		mContext = context;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {		
		try{
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
	        JsonObject obj = (JsonObject)parser.parse(buffer);
			boolean retCode = obj.has("code");
			if (retCode) {
				mCode = gson.fromJson(obj.get("code"), int.class);
				mDesc = gson.fromJson(obj.get("desc"), String.class);
			} else {
				PhoneDeviceInfo.setIsLogin(true);
				PhoneDeviceInfo.setLoginInfo(buffer);
				// reload cached messages once the login succeeded
				MessageCache.getInstance().loadFromCache();
				SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = sp.edit();
        		editor.putString(mContext.getString(R.string.preferences_key_msisdn), PhoneDeviceInfo.getLoginData().getAccount());
        		editor.putString(mContext.getString(R.string.preferences_key_pwd), loginPwd);
        		editor.commit();
				// Set last, so if any earlier step throws, the intent still carries -1 even though
				// the login flag may already be set.
				mCode = ErrorCode.SUCCESS;
			}
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void putExtraData(Intent intent) {
		intent.putExtra("code", mCode);
		intent.putExtra("desc", mDesc);
	}

}
