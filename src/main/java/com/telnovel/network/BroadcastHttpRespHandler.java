/*
 * Base for the JSON response handlers: it turns the loopj AsyncHttpResponseHandler success and
 * failure callbacks into a broadcast on the given action. Each callback first runs the subclass's
 * PreProcess hook on the raw body, so the fields it sets are ready when putExtraData copies them
 * into the intent. The result extra tells receivers which of the two paths ran.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class BroadcastHttpRespHandler extends AsyncHttpResponseHandler {
	private Context mContext;
	private String mAction;

	public BroadcastHttpRespHandler(Context context, String action) {
		super();
		mContext = context;
		mAction = action;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccessPreProcess(statusCode, headers, responseBody);
		// When the context or action is null, no broadcast is sent, though the hook has already
		// run.
		if (mContext != null && mAction != null) {
			Intent intent = new Intent(mAction);
			intent.putExtra("result", true);
			putExtraData(intent);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailurePreProcess(statusCode, headers, responseBody, error);
		if (mContext != null && mAction != null) {
			Intent intent = new Intent(mAction);
			intent.putExtra("result", false);
			putExtraData(intent);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	public abstract void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	public abstract void putExtraData(Intent intent);

	/**
	 * Exposes the context so subclasses can reach string resources and shared preferences.
	 */
	public Context getContext() {
		return mContext;
	}
}
