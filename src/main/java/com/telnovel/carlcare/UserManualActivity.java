/*
 * Decides in onCreate between showing the cached manual at once and fetching it first. When
 * manual.html is missing and the manual data holds a download URL, it shows a waiting dialog, sets
 * the network action and asks NetworkClient to fetch into the cache folder. The reply arrives in
 * onNetworkAction, which closes the dialog and calls showManual, so a failed fetch ends in the
 * empty text because the file still does not exist.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnovel.network.NetworkClient;
import com.telnovel.util.PhoneDeviceInfo;

import java.io.File;

/**
 * Shows the user manual kept in the manual cache folder (ManualCache/manual.html). Without that
 * file, the manual that the startup reply offers is downloaded (manual.zip) and unpacked there
 * first; without an offer, or when that fails, the empty text shows instead.
 */
public class UserManualActivity extends BaseActivity {
	private static final String ACTION_USER_MANUAL = "UserManualActivity.user.manual";

	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manual);

		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(R.string.user_manual);
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		String url = PhoneDeviceInfo.getManualData().getDownloadUrl();
		// With no URL the download is skipped even when the file is missing, and showManual shows
		// the empty text.
		if (!getManual().exists() && !TextUtils.isEmpty(url)) {
			mCustomDialog = new CustomDialog(this);
			mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
			setNetworkAction(ACTION_USER_MANUAL);
			NetworkClient.getUserManual(this, ACTION_USER_MANUAL, new File(PhoneDeviceInfo.getUserManualPath(),
					PhoneDeviceInfo.MANUAL_CACHE_NAME), PhoneDeviceInfo.getManualData());
		} else {
			showManual();
		}
	}

	/**
	 * A new File on each call, so the check after the download sees the current state of the disk.
	 */
	private File getManual() {
		return new File(PhoneDeviceInfo.getUserManualPath(), PhoneDeviceInfo.MANUAL_NAME);
	}

	private void showManual() {
		WebView webView = (WebView) findViewById(R.id.webview);
		TextView emptyTextView = (TextView) findViewById(R.id.tv_empty);
		File manual = getManual();
		if (manual.exists()) {
			// Loaded by file URL, so links inside the manual resolve within the cache folder.
			webView.getSettings().setAllowFileAccess(true);
			webView.loadUrl(Uri.fromFile(manual).toString());
			emptyTextView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {
		// The action is not checked, so any call counts as the end of the download.
		mCustomDialog.dismiss();
		showManual();
	}
}
