/*
 * Parses the order time list reply. A JSON body carrying a "code" key counts as an error, and its
 * code and desc are kept; a body without one counts as success, and the whole text goes to
 * AppointmentCache. putExtraData copies code and desc onto the broadcast intent. The code stays -1
 * when the body is not a JSON object or parsing throws, and a failed request leaves it -1 as well.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.cache.AppointmentCache;
import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class OrderTimeListRespHandler extends BroadcastHttpRespHandler {
	private int mCode = -1;
	private String mDesc = null;

	public OrderTimeListRespHandler(Context context, String actionString) {
		super(context, actionString);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// The bytes are decoded with the platform default charset.
			String result = new String(responseBody);
			Gson gson = new Gson();
			JsonObject infoObj = gson.fromJson(result, JsonObject.class);
			if (infoObj != null) {

				JsonElement codeEl = infoObj.get("code");
				if (codeEl != null) {
					mCode = codeEl.getAsInt();
					// should not put any more data, as error occurs
					JsonElement descEl = infoObj.get("desc");
					if(descEl != null) {
						mDesc = descEl.getAsString();
					}
				} else {
					mCode = ErrorCode.SUCCESS;	
					AppointmentCache.getInstance().initCache(result);	
				}
			}
		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {

	}

	@Override
	public void putExtraData(Intent broadcastIntent) {
		broadcastIntent.putExtra("code", mCode);		
		broadcastIntent.putExtra("desc", mDesc);
	}
}
