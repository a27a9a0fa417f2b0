/*
 * Reads the reply to an order cancellation into mCode and mDesc, which putExtraData then adds to
 * the broadcast made by BroadcastHttpRespHandler. Only a JSON object with a code field changes
 * them. Any other reply, or a failed request, leaves code -1 and desc null.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class CancelOrderRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;
	private String mOrderNum;

	public CancelOrderRespHandler(Context context, String action, String orderNum) {
		super(context, action);
		mCode = -1;
		mDesc = null;
		mOrderNum = orderNum;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
			if (rootObj != null) {
				JsonElement codeEl = rootObj.get("code");
				JsonElement descEl = rootObj.get("desc");
				if (codeEl != null) {
					mCode = codeEl.getAsInt();
					// desc is read whenever code exists. If desc is missing, descEl is null and
					// the NullPointerException is caught, so mCode is set but mDesc stays null.
					mDesc = descEl.getAsString();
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
