/*
 * Callbacks that SmsMsgHandler delivers. onSmsSendOk covers both sent and received messages,
 * distinguished by act.
 */
package com.telnovel.carlcare.sms;

public interface SmsSendListener {

	public void onSmsSendOk(String act,SmsInfo info);
	public void onSmsFailed();
	public void onSmsChecked();
}
