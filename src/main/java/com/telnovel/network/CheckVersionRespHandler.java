/*
 * Passes the version-check reply through unparsed: any successful HTTP reply is reported as
 * success, with the full body text as desc, for receivers to interpret. A failed request keeps
 * code -1 and desc null, since onFailurePreProcess sets nothing.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class CheckVersionRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;

	public CheckVersionRespHandler(Context context, String action) {
		super(context, action);
		mCode = -1;
		mDesc = null;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// The bytes are decoded with the platform's default charset.
			String buffer = new String(responseBody);
			mCode = ErrorCode.SUCCESS;
			mDesc = buffer;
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
