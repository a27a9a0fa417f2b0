/*
 * Adapts the loopj file-download handler to broadcasts scoped to this app. On success or failure
 * it first lets the subclass record its outcome through the matching PreProcess hook. It then
 * builds an intent for mAction with a boolean result, lets the subclass add extras through
 * putExtraData, and sends it. When showProgress is set, every progress callback also broadcasts
 * the written and total byte counts on the same action.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public abstract class BroadcastFileAsyncHttpRespHandler extends FileAsyncHttpResponseHandler {
	private Context mContext;
	private String mAction;
	private boolean mShowProgress;

	public BroadcastFileAsyncHttpRespHandler(Context context, String action, File file, boolean showProgress) {
		super(file);
		mContext = context;
		mAction = action;
		mShowProgress = showProgress;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		onFailurePreProcess(statusCode, headers, file, throwable);
		// With a null context or action the hook still runs, but no broadcast is sent.
		if (mContext != null && mAction != null) {
			Intent intent = new Intent(mAction);
			intent.putExtra("result", false);
			putExtraData(intent);
			// setPackage limits delivery to receivers in this app's own package.
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		onSuccessPreProcess(statusCode, headers, file);
		if (mContext != null && mAction != null) {
			Intent intent = new Intent(mAction);
			intent.putExtra("result", true);
			putExtraData(intent);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	public abstract void onSuccessPreProcess(int statusCode, Header[] headers, File file);

	public abstract void onFailurePreProcess(int statusCode, Header[] headers, File file, Throwable error);

	public abstract void putExtraData(Intent intent);

	public Context getContext() {
		return mContext;
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		if (mShowProgress) {
			Intent intent = new Intent(mAction);
			// Progress intents carry a progress flag instead of result, so receivers of the same
			// action can tell them apart. putExtraData adds the subclass's fields as they stand in
			// the middle of the download.
			intent.putExtra("progress", true);
			intent.putExtra("progress_total", totalSize);
			intent.putExtra("progress_written", bytesWritten);
			putExtraData(intent);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}
}
