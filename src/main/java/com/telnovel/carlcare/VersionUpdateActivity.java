/*
 * Downloads a new APK to a local file as soon as the screen opens and offers to install it.
 * Broadcasts under "VersionUpdateActivity.version.update" either carry progress, which moves the
 * bar, or a final result; on success the description and the install button are revealed. Install
 * hands the downloaded file to the system with the package-archive MIME type. Cancel only closes
 * the screen.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.PhoneDeviceInfo;

import java.io.File;

public class VersionUpdateActivity extends BaseActivity
{
	/**
	 * The download target and the install lookup both resolve this one name through
	 * PhoneDeviceInfo.getLocalFilePath, so they point at the same file.
	 */
	private static final String APK_DOWNLOAD_FILE_NAME = "Carlcare.apk";

	private ProgressBar mUpdateProgressBar;
	private TextView mDescTextView;
	private Button mInstallButton;
	private Button mCancelButton;


	@Override
	public void onCreate(final Bundle onSavedInstance)
	{
		super.onCreate(onSavedInstance);
		setContentView(R.layout.dialog_download_new_version_activity);

		mUpdateProgressBar = (ProgressBar) findViewById(R.id.update_progressbar);
		mDescTextView = (TextView) findViewById(R.id.update_desc);
		mInstallButton = (Button) findViewById(R.id.popup_ok);
		mCancelButton = (Button) findViewById(R.id.popup_cancel);

		mInstallButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				toInstallNewVersion();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				finish();
			}
		});

		// The action is registered before the download starts, so no broadcast from it is missed.
		setNetworkAction("VersionUpdateActivity.version.update");
		NetworkClient.updateVersionSoftware(this, "VersionUpdateActivity.version.update", new File(PhoneDeviceInfo.getLocalFilePath(APK_DOWNLOAD_FILE_NAME)),
				PhoneDeviceInfo.getClientData());
	}


	private void toInstallNewVersion()
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final String path =	PhoneDeviceInfo.getLocalFilePath(APK_DOWNLOAD_FILE_NAME);
		final File file = new File(path);

		// If the file is missing, the tap does nothing and the screen stays open.
		if (file.exists())
		{
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onNetworkAction(final String action, final Intent intent, final BroadcastReceiver broadcastReceiver)
	{
		// The "progress" extra separates progress updates from the final result broadcast.
		final boolean isProgress = intent.getBooleanExtra("progress", false);

		if (isProgress)
		{
			final int totalSize = intent.getIntExtra("progress_total", 0);
			final int downloadSize = intent.getIntExtra("progress_written", 0);

			// For 50,000 of 200,000 bytes: 50,000 × 100 = 5,000,000, divided by 200,000 gives 25%.
			// The multiply is done in long because int would overflow for downloads above about
			// 21.4 million bytes. A total of 0 shows 0 rather than dividing by zero.
			mUpdateProgressBar.setProgress(totalSize > 0 ? (int) ((downloadSize*100L)/totalSize) : 0);
		} else {
			final boolean result = intent.getBooleanExtra("result", false);
			final int code = intent.getIntExtra("code", 0);

			// Only a successful result changes the views; on a failure nothing is changed here.
			if (result && code == ErrorCode.SUCCESS)
			{
				mUpdateProgressBar.setVisibility(View.GONE);
				mDescTextView.setVisibility(View.VISIBLE);
				mInstallButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
