/*
 * Handles a downloaded sp data archive. On success it unzips the file into PhoneDeviceInfo's base
 * directory, reloads PointsCache, and reports SUCCESS with the archive's absolute path as desc. A
 * null file, or a zip or IO error, leaves the code at -1 and desc null, and putExtraData passes
 * those on.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.util.PhoneDeviceInfo;
import com.telnovel.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import org.apache.http.Header;

public class SpDataRespHandler extends BroadcastFileAsyncHttpRespHandler {
	private String mDesc = null;
	private int mCode = -1;
	public SpDataRespHandler(Context context, String actionString,
			File targetFile, boolean showProgress) {
		super(context, actionString, targetFile, showProgress);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, File file) {
		if(file != null){
			String desFolder = PhoneDeviceInfo.getBaseDir();
			try {
				ZipUtils.upZipFile(file, desFolder);
				// Runs only after extraction completes; an extraction error jumps past it, so the
				// cache is not reloaded.
				PointsCache.getInstance(getContext()).initCache();
				mCode = ErrorCode.SUCCESS;
				mDesc = file.getAbsolutePath();
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, File file,
			Throwable error) {
	}

	@Override
	public void putExtraData(Intent intent) {
		intent.putExtra("code", mCode);
		intent.putExtra("desc", mDesc);
	}
	
}
