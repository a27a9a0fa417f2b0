/*
 * Handles the registration reply. A "code" key means an error, and its code and desc are kept.
 * Otherwise the user is marked logged in, the body is stored as login info, and the account plus
 * the password given at construction are saved to private preferences before the code becomes
 * SUCCESS. putExtraData carries code and desc on the intent, and -1 means the body could not be
 * read.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class RegistRespHandler extends BroadcastHttpRespHandler{
	private int mCode = -1;
	private String mDesc = null;
	private String loginPwd;
	
	public RegistRespHandler(Context context, String actionString, String loginPwd) {
		super(context, actionString);
		this.loginPwd = loginPwd;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String result = new String(responseBody);
			Gson gson = new Gson();
			JsonObject infoObj = gson.fromJson(result, JsonObject.class);
			if(infoObj != null) {
				JsonElement codeEl = infoObj.get("code");
				if(codeEl != null) {
					mCode = codeEl.getAsInt();
					//should not put any more data, as error occurs
					JsonElement descEl = infoObj.get("desc");
					if(descEl != null) {
						mDesc = descEl.getAsString();
					}
				} 
				else {
					// setLoginInfo must run before getLoginData() below, because the saved account
					// is read back from the login data just parsed.
					PhoneDeviceInfo.setIsLogin(true);
					PhoneDeviceInfo.setLoginInfo(result);
					//save account and password in preferences
					SharedPreferences sp = getContext().getSharedPreferences(getContext().getString(R.string.preferences_name), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					String msisdnStr = getContext().getString(R.string.preferences_key_msisdn);
					editor.putString(msisdnStr, PhoneDeviceInfo.getLoginData().getAccount());
					
					String pwdStr = getContext().getString(R.string.preferences_key_pwd);
					editor.putString(pwdStr, loginPwd);					
					// commit writes synchronously. If anything in this block throws, the login
					// state set above stays in place while the code remains -1.
					editor.commit();
					mCode = ErrorCode.SUCCESS;					
				}		
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		
	}

	@Override
	public void putExtraData(Intent intent) {
		intent.putExtra("code", mCode);
		intent.putExtra("desc", mDesc);
	}
}
