/*
 * Hooks of a download handler for the user manual archive. On success the downloaded file is
 * extracted into the folder given by PhoneDeviceInfo.getUserManualPath. The failure hook does
 * nothing, and nothing is added to the intent passed in.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.util.PhoneDeviceInfo;
import com.telnovel.util.ZipUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Unpacks the downloaded user manual zip into the manual cache folder, where UserManualActivity
 * looks for manual.html.
 */
public class UserManualRespHandler extends BroadcastFileAsyncHttpRespHandler {
	public UserManualRespHandler(Context context, String actionString, File targetFile) {
		super(context, actionString, targetFile, false);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, File file) {
		if (file != null) {
			try {
				// A null file skips extraction. An IOException is only printed, so the method
				// returns normally and any entries extracted before the failure stay on disk.
				ZipUtils.upZipFile(file, PhoneDeviceInfo.getUserManualPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, File file, Throwable error) {
	}

	@Override
	public void putExtraData(Intent intent) {
	}
}
