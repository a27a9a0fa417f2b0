/*
 * Parses the reply to a verification-code check. A code field gives the code and desc. When that
 * code is a success, a token field, if present, replaces desc, so receivers get the token in the
 * desc extra. Without a code field the code stays -1 and the token is never read.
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

public class CheckVerifyCodeRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;

	public CheckVerifyCodeRespHandler(Context context, String action) {
		super(context, action);
		mCode = -1;
		mDesc = null;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();

			JsonObject obj = (JsonObject) parser.parse(buffer);

			boolean retCode = obj.has("code");
			if (retCode) {
				mCode = gson.fromJson(obj.get("code"), int.class);
				mDesc = gson.fromJson(obj.get("desc"), String.class);
			}
			// For example, a reply with a success code, desc "ok" and token "abc" broadcasts desc
			// "abc"; if it has no token, desc stays "ok".
			if (mCode == ErrorCode.SUCCESS) {
				boolean existCode = obj.has("token");
				if (existCode) {
					mDesc = gson.fromJson(obj.get("token"), String.class);
				}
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
