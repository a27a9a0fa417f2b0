/*
 * Handles the reply to a password reset request. A code field gives the code and desc. When the
 * code equals ErrorCode.SUCCESS, desc is replaced with the new password passed to the constructor,
 * so receivers get it in the desc extra. Without a code field the code stays -1 and the password
 * is not sent.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class ForgetPwdRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;
	
	public ForgetPwdRespHandler(Context context, String action,String newPw) {
		super(context, action);
		mCode = -1;
		mDesc = null;
		this.newPw = newPw;
	}
	/**
	 * Field initializers run before the constructor body, so the constructor's assignment
	 * overrides this null even though the field is declared after it.
	 */
	private String newPw = null;
	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			
			JsonParser parser = new JsonParser();
			JsonObject obj = (JsonObject) parser.parse(buffer);
			
			boolean hasCode = obj.has("code");
			Gson gson = new Gson();
			if (hasCode) {
				// The Integer is unboxed into mCode; a JSON null code yields null, and the
				// unboxing throws, which the catch below handles.
				mCode = gson.fromJson(obj.get("code"), Integer.class);
				mDesc = gson.fromJson(obj.get("desc"), String.class);
			}
			if (mCode == ErrorCode.SUCCESS) {
				mDesc = newPw;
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
