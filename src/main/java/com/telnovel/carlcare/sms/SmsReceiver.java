/*
 * Converts two broadcasts into Messages for SmsMsgHandler: the send-result broadcast fired by
 * SmsSender's PendingIntent, and the platform's incoming-SMS broadcast. Matching of the action
 * ignores case. In both branches RESULT_OK maps to the SUCCESS code and any other result code maps
 * to FAILED.
 */
package com.telnovel.carlcare.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver{

	private SmsMsgHandler mHandler = null;
	private Context mContext = null;
	public SmsReceiver(Context context, SmsMsgHandler handle){
		mContext = context;
		mHandler = handle;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if(act.equalsIgnoreCase(SmsMsgHandler.SMS_SEND_ACTIOIN)){
			Message omsg = Message.obtain();
			// This is the SmsInfo that SmsSender put into the PendingIntent. For a message sent in
			// several parts, one result arrives per part, so the handler is notified once per
			// part.
			omsg.obj = intent.getSerializableExtra("SmsInfos");
			int resultCode = getResultCode();
			switch(resultCode){
			case Activity.RESULT_OK:
				omsg.what = SmsMsgHandler.SMS_SEND_SUCCESS;
				break;
			default:
				omsg.what = SmsMsgHandler.SMS_SEND_FAILED;
				break;
			}
			mHandler.sendMessage(omsg);
		}else if(act.equalsIgnoreCase(SmsMsgHandler.SMS_RECEIVE_ACTION))
		{
			Object[] objects = (Object[])intent.getExtras().get("pdus");   // 根据pdus 关键字获取短信数据,返回的是一个pdu 数组
			String body = null;
			String address = null;
			// A new SmsInfo is built for each incoming message; only the address and body are
			// filled in.
			SmsInfo smsInfo = new SmsInfo();
			// The PDUs are the parts of one message: their bodies are joined in order, and each
			// PDU overwrites the address, so the SmsInfo holds the address of the last PDU.
			for (Object obj : objects) {
				SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])obj);
				body = body == null ? smsMessage.getDisplayMessageBody() : body + smsMessage.getDisplayMessageBody();
				address = smsMessage.getDisplayOriginatingAddress();
			}
			smsInfo.setShort_code(address);
			smsInfo.setSms_txt(body);
			
			Message omsg = Message.obtain();
			omsg.obj = smsInfo;
			// Even after the body has been parsed, a result code other than RESULT_OK reports the
			// message as failed.
			int resultCode = getResultCode();
			switch(resultCode){
			case Activity.RESULT_OK:
				omsg.what = SmsMsgHandler.SMS_RECEIVE_SUCCESS;
				break;
			default:
				omsg.what = SmsMsgHandler.SMS_RECEIVE_FAILED;
				break;
			}
			mHandler.sendMessage(omsg);
		}
	}

}
