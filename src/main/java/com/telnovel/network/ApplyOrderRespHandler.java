/*
 * Parses the reply to an order application and hands the outcome to the broadcast sent by
 * BroadcastHttpRespHandler: onSuccessPreProcess fills mCode and mDesc, and putExtraData then
 * copies them into the intent. A reply that carries a code field is read as a code plus its desc.
 * A reply without one counts as success, and its orderNum becomes the desc.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class ApplyOrderRespHandler extends BroadcastHttpRespHandler {
	private int mCode;
	private String mDesc;
	private OrderInfo mOrderInfo;

	public ApplyOrderRespHandler(Context context, String action, OrderInfo orderInfo) {
		super(context, action);
		// The -1 stays as the code when parsing fails or the request fails, since
		// onFailurePreProcess sets nothing.
		mCode = -1;
		mDesc = null;
		mOrderInfo = orderInfo;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();

			// The cast needs a JSON object at the root; any other root throws ClassCastException,
			// which is caught below and leaves the code at -1.
			JsonObject obj = (JsonObject) parser.parse(buffer);
			Log.v("TELNOVEL", buffer);

			boolean retCode = obj.has("code");
			if (retCode) {
				mCode = gson.fromJson(obj.get("code"), int.class);
				mDesc = gson.fromJson(obj.get("desc"), String.class);
			} else {
				mCode = ErrorCode.SUCCESS;
				mDesc = gson.fromJson(obj.get("orderNum"), String.class);
			}
		} catch (JsonSyntaxException e) {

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
