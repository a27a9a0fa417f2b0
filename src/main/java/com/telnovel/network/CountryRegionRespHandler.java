/*
 * Reports the country and region file download. On success, the saved file's absolute path becomes
 * desc along with a success code, so receivers open the file themselves. A failed download, or a
 * null file, leaves code -1 and desc null. Progress broadcasts come from the base class when they
 * are enabled.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;

import java.io.File;

import org.apache.http.Header;

public class CountryRegionRespHandler extends BroadcastFileAsyncHttpRespHandler {
	private int mCode;
	private String mDesc;

	public CountryRegionRespHandler(Context context, String action, File file, boolean showProgress) {
		super(context, action, file, showProgress);
		mDesc = null;
		mCode = -1;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, File file) {
		if (file != null) {
			mCode = ErrorCode.SUCCESS;
			mDesc = file.getAbsolutePath();
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, File file, Throwable error) {

	}

	@Override
	public void putExtraData(Intent intent) {
		intent.putExtra("code", mCode);
		intent.putExtra("desc", mDesc);
	}
}
