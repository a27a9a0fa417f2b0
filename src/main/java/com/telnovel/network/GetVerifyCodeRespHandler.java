/*
 * Parses a verification-code reply and keeps its code and desc, which putExtraData then copies
 * into an intent under the keys code and desc. Only a top-level object with a code key sets
 * anything. Every other body leaves the defaults in place.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class GetVerifyCodeRespHandler extends BroadcastHttpRespHandler {

	/**
	 * Stays -1 unless the body has a code key, so -1 in the intent also means an unreadable or
	 * codeless reply.
	 */
	private int mCode = -1;
	private String mDesc = null;
	
	public GetVerifyCodeRespHandler(Context context, String action) {
		super(context, action);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {		
		try{
			String buffer = new String(responseBody);
			JsonParser parser = new JsonParser();
	        JsonObject obj = (JsonObject)parser.parse(buffer);
			boolean hasCode = obj.has("code");
			Gson gson = new Gson();
			if (hasCode) {
				mCode = gson.fromJson(obj.get("code"), Integer.class);
				mDesc = gson.fromJson(obj.get("desc"), String.class);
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
