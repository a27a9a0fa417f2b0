/*
 * Parses one page of the cancelled-order list. A JSON array reply means success, and the raw array
 * text becomes desc. An object reply is read as a code and desc. Failures go through the same
 * parsing, so a server error body still reaches the code and desc extras of the result-false
 * broadcast.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class CancelOrderListRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;
	private int mPageIdx;
	private int mPageSize;

	public CancelOrderListRespHandler(Context context, String action, int pageIdx, int pageSize) {
		super(context, action);
		mCode = -1;
		mDesc = null;
		mPageIdx = pageIdx;
		mPageSize = pageSize;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			JsonParser parser = new JsonParser();
			JsonElement je = parser.parse(buffer);
			if (je != null) {
				// Anything that is not an array is treated as an object; a bare primitive makes
				// getAsJsonObject throw, and the catch below leaves the code at -1.
				if (!je.isJsonArray()) {
					JsonObject obj = je.getAsJsonObject();
					JsonElement codeEl = obj.get("code");
					if (codeEl != null) {
						mCode = codeEl.getAsInt();
						JsonElement descEl = obj.get("desc");
						if (descEl != null) {
							mDesc = descEl.getAsString();
						}
					}
				} else {
					mCode = ErrorCode.SUCCESS;
					// Receivers get the unparsed array text and must parse the list items
					// themselves.
					mDesc = buffer;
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
		try {
			// If responseBody is null, new String throws here and the catch leaves both fields as
			// they were.
			String buffer = new String(responseBody);
			JsonParser parser = new JsonParser();
			JsonElement je = parser.parse(buffer);
			if (je != null) {
				if (!je.isJsonArray()) {
					JsonObject obj = je.getAsJsonObject();
					JsonElement codeEl = obj.get("code");
					if (codeEl != null) {
						mCode = codeEl.getAsInt();
						JsonElement descEl = obj.get("desc");
						if (descEl != null) {
							mDesc = descEl.getAsString();
						}
					}
				} else {
					// On this path the code says success while the broadcast's result extra is
					// false, and receivers see both.
					mCode = ErrorCode.SUCCESS;
					mDesc = buffer;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void putExtraData(Intent intent) {
		intent.putExtra("code", mCode);
		intent.putExtra("desc", mDesc);
	}
}
