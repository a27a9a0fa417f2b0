/*
 * Handles the reply to a password change. It records the code and desc. When the code equals
 * ErrorCode.SUCCESS, it saves the new password into the app's private shared preferences under the
 * configured key before the base class broadcasts the result. A reply without a code field keeps
 * the code at -1, so nothing is saved.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class ChangePwdRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;
	private String mNewPwd;

	public ChangePwdRespHandler(Context context, String action, String newPwd) {
		super(context, action);
		mCode = -1;
		mDesc = null;
		// Copies the new password; a null argument throws NullPointerException here.
		mNewPwd = new String(newPwd);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();

			JsonObject obj = (JsonObject) parser.parse(buffer);
			Log.v("TELNOVEL", buffer);

			boolean retCode = obj.has("code");
			if (retCode) {
				mCode = gson.fromJson(obj.get("code"), int.class);
				mDesc = gson.fromJson(obj.get("desc"), String.class);
			}
			// The save is decided by the parsed code alone and happens before the broadcast, so
			// receivers can read the new value as soon as they hear of the result.
			if (mCode == ErrorCode.SUCCESS) {
				// Change password is successful, store new password
				SharedPreferences sp = getContext().getSharedPreferences(getContext().getString(R.string.preferences_name),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(getContext().getString(R.string.preferences_key_pwd), mNewPwd);
				// commit writes synchronously, so the value is stored before the base class sends
				// its broadcast.
				editor.commit();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}

	@Override
	public void putExtraData(Intent intent) {
		intent.putExtra("code", mCode);
		intent.putExtra("desc", mDesc);
	}
}
