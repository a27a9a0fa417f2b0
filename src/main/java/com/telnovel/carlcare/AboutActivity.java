/*
 * Shows the installed app version on the About screen and handles checking for a newer one. The
 * version code held in PhoneDeviceInfo's client data is compared with the installed version code,
 * both when the screen is built and on each tap of the update row. If the stored version is newer,
 * the tap opens the update prompt directly; otherwise it asks the server and shows the waiting
 * dialog. onNetworkAction then closes the waiting dialog and reads the JSON reply. A reply with a
 * download URL is stored as the new client data and opens the prompt; other replies open an
 * up-to-date or network-error dialog.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.carlcare.model.ClientData;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AboutActivity extends BaseActivity {
	/**
	 * Used only as the waiting dialog: onCheckNewVersion shows it and onNetworkAction dismisses
	 * it. Message dialogs are separate instances, so its isShowing check reflects only the pending
	 * request.
	 */
	private CustomDialog mCustomDialog;
	TextView versionTextView;
	RelativeLayout mUpdateLayout;
	TextView mNewTextView, mNewTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.about));
		findViewById(R.id.title_btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});

		versionTextView = (TextView) findViewById(R.id.version);
		versionTextView.setText("V" + CommonUtils.getAppVersionName(this));
		mUpdateLayout = (RelativeLayout) findViewById(R.id.layout_update);
		mNewTextView = (TextView) findViewById(R.id.text_new);
		// The check runs on every tap, so a newer ClientData saved by a previous server reply
		// sends the next tap straight to the prompt.
		mUpdateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//check if has new version
				if(PhoneDeviceInfo.getClientData().getClientVersion() > CommonUtils.getAppVersionCode(AboutActivity.this)) {
					onUpdatePressed();
				} else {
					onCheckNewVersion();
				}

			}
		});
		mCustomDialog= new CustomDialog(this);

		mNewTag = (TextView) findViewById(R.id.textView_new);

		//check if has new version
		if(PhoneDeviceInfo.getClientData().getClientVersion() > CommonUtils.getAppVersionCode(this)) {
			mNewTextView.setText(getString(R.string.newest_version)
					+ PhoneDeviceInfo.getClientData().getVersionName());
			mNewTag.setVisibility(View.VISIBLE);
		} else {
			mNewTag.setVisibility(View.GONE);
			mNewTextView.setText(getString(R.string.newest_version)
					+ CommonUtils.getAppVersionName(this));
		}
        // This action string must equal the one passed to CheckVersionHttpRequest and the one
        // onNetworkAction compares against.
        setNetworkAction("AboutActivity.check_new_version");
	}

	private void onUpdatePressed() {
		CommonUtils.getAppVersionName(this);
		// The version name and update notes come from the stored client data, so a server reply
		// must be saved before this method runs.
		String neastVer = PhoneDeviceInfo.getClientData().getVersionName();
		String verContent = PhoneDeviceInfo.getClientData().getUpdateContent();
		// Produces two lines, label:version and then label:details; String.format writes a null
		// value as the text null.
		String content = String.format("%s:%s\n%s:%s",
				getString(R.string.tip_newest_version),
				neastVer,
				getString(R.string.tip_version_detail),
				verContent
				);
		final CustomDialog customDialog = new CustomDialog(this);
		// The confirm button closes the dialog and opens VersionUpdateActivity; the later button
		// has no listener.
		customDialog.ShowMessageDialog(getString(R.string.text_update), content, getString(R.string.do_now),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
						startActivity(new Intent(AboutActivity.this, VersionUpdateActivity.class));
					}
				}, getString(R.string.late_do), null);
	}
    /**
     * The reply arrives later through onNetworkAction, which closes the waiting dialog shown here.
     */
    public void onCheckNewVersion() {
        mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
        NetworkClient.CheckVersionHttpRequest(this, "AboutActivity.check_new_version");
    }

    @Override
    public void onNetworkAction(String action, Intent data, BroadcastReceiver br) {
        // A missing result extra reads as false, so the reply takes the network-error branch.
        boolean result = data.getBooleanExtra("result", false);
        data.getIntExtra("code", 0);
        String desc = data.getStringExtra("desc");

        if(mCustomDialog.isShowing()){
            mCustomDialog.dismiss();
        }
        if(result) {
            // A successful reply for another action, or one with an empty desc, falls through to
            // the up-to-date dialog.
            if ("AboutActivity.check_new_version".equals(action) && !TextUtils.isEmpty(desc)) {
                try {
                    Gson gson=new Gson();
                    JsonParser parser = new JsonParser();
                    // A desc that is not a JSON object throws here and is caught below.
                    JsonObject obj = (JsonObject) parser.parse(desc);
                    Log.v("TELNOVEL", desc);
                    // an update is available when the response carries a download url
                    boolean hasDownloadUrl = obj.has("downloadUrl");
                    if (hasDownloadUrl) {
                        // Saving before onUpdatePressed lets that method read the new version name
                        // and notes; the return skips the up-to-date dialog that follows.
                        ClientData retData = gson.fromJson(desc, ClientData.class);
                        if (retData != null) {
                            //save client data
                            PhoneDeviceInfo.setClientData(retData);
                            //show update dialog
                            onUpdatePressed();
                            return;
                        }
                    }
                    //show no update dialog
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.ShowConfirmDialog(getString(R.string.current_version_is_newest),
                            getString(R.string.text_ok),
                            null, null, null);

                } catch (Exception e) {
                    // A reply that does not parse is shown as the network error.
                    new CustomDialog(this).ShowConfirmDialog(getString(R.string.tips_network_error),
                            getString(R.string.text_ok), null, null, null);
                }

            }else {
                //show no update dialog
                CustomDialog dialog = new CustomDialog(this);
                dialog.ShowConfirmDialog(getString(R.string.current_version_is_newest),
                        getString(R.string.text_ok),
                        null, null, null);
            }
        } else {
            // On failure the server's desc is always replaced by the generic network-error text.
            desc = getString(R.string.tips_network_error);

            //show network error dialog
            CustomDialog dialog = new CustomDialog(this);
            dialog.ShowConfirmDialog(desc,
                    getString(R.string.text_ok),
                    null, null, null);
        }

    }
}
