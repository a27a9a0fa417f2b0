/*
 * Parses the reply to a phone-existence check into a code and desc for the intent. A body with a
 * code key is an error reply. A body without one is taken as success, and its is_exist value is
 * carried in desc.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class IsPhoneExistRespHandler extends BroadcastHttpRespHandler {

	private int mCode = -1;
	private String mDesc = null;
	
	public IsPhoneExistRespHandler(Context context, String action) {
		super(context, action);
	} 

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try{
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			// Returns null for an empty body, which skips every assignment and keeps code at -1.
			JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
			if (rootObj != null) {
				JsonElement codeEl = rootObj.get("code");
				if (codeEl != null) {
					mCode = codeEl.getAsInt();
					JsonElement descEl = rootObj.get("desc");
					if (descEl != null) {
						mDesc = descEl.getAsString();
					}
				} else {
					// no error code: the response carries the "is_exist" flag
					JsonElement isExistEl = rootObj.get("is_exist");
					// If is_exist is absent this throws before mCode is set, so the catch below
					// leaves code at -1. For {"is_exist":"1"}, desc becomes "1" and code becomes
					// SUCCESS.
					mDesc = isExistEl.getAsString();
					mCode = ErrorCode.SUCCESS;
				}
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
