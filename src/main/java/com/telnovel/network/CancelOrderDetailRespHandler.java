/*
 * Handles the reply to an order detail request that DetailCache files under TYPE_CANCELORDER. A
 * reply with a code field is reported as that code with its desc. A reply without one is taken to
 * be the detail itself: it is stored in the cache and reported as success, with the order number
 * as desc. The base class's broadcast then carries mCode and mDesc.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.cache.DetailCache;
import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class CancelOrderDetailRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;
	private String mOrderNum;

	public CancelOrderDetailRespHandler(Context context, String action, String orderNum) {
		super(context, action);
		mCode = -1;
		mDesc = null;
		// new String copies the value and throws NullPointerException when orderNum is null, so
		// callers must pass a number.
		mOrderNum = new String(orderNum);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			// fromJson returns null for an empty body; the check below then skips everything and
			// the code stays -1.
			JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
			if (rootObj != null) {
				JsonElement codeEl = rootObj.get("code");
				if (codeEl != null) {
					mCode = codeEl.getAsInt();
					JsonElement descEl = rootObj.get("desc");
					if (descEl != null) {						
						mDesc = descEl.getAsString();
					}
				}else{
//					No error code: the response holds the order detail
				mCode = ErrorCode.SUCCESS;
				mDesc = mOrderNum;
				// The whole raw body goes into the cache, not just the parsed fields, before the
				// broadcast is sent.
				DetailCache.getInstance().initCache(buffer,DetailCache.TYPE_CANCELORDER);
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
