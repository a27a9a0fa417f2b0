package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnovel.util.PhoneDeviceInfo;

import java.io.File;

/**
 * Shows the user manual kept in the manual cache folder (ManualCache/manual.html). Without that
 * file the empty text shows instead.
 */
public class UserManualActivity extends BaseActivity {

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

		WebView webView = (WebView) findViewById(R.id.webview);
		TextView emptyTextView = (TextView) findViewById(R.id.tv_empty);
		File manual = new File(PhoneDeviceInfo.getUserManualPath(), PhoneDeviceInfo.MANUAL_NAME);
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

	}
}
