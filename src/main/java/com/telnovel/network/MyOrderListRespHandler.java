/*
 * Parses a page of the order list. A JSON array is the list itself, so code becomes SUCCESS and
 * desc takes the raw text; for example, a body of two order objects arrives whole in desc. An
 * object is an error reply, and its code and desc are copied only if code is present. putExtraData
 * puts both into the intent.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class MyOrderListRespHandler extends BroadcastHttpRespHandler {

	private int mCode = -1;
	private String mDesc = null;
	/**
	 * Page index and page size given at construction.
	 */
	private int mPageIdx = -1;
	private int mPageSize = -1;
	
	public MyOrderListRespHandler(Context context, String action,
			int pageIdx, int pageSize) {
		super(context, action);
		mPageIdx = pageIdx;
		mPageSize = pageSize;
	}	

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try{
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			JsonParser jsonParser = new JsonParser();			
			JsonElement je = jsonParser.parse(buffer);
			
			if (je != null) {
				// an object carries an error code, an array is the order list itself
				if (je.isJsonArray() == false) {
					// A JSON null or primitive body throws here and is caught, leaving code at -1.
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
					mDesc = buffer;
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
