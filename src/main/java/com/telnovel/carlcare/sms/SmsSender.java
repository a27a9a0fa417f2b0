/*
 * Sends the text of one SmsInfo to its short code through the default SmsManager, either on its
 * own thread via start() or synchronously via sendSms(). Delivery results arrive later as
 * SMS_SEND_ACTIOIN broadcasts handled by SmsReceiver. Any exception thrown while building or
 * sending posts SMS_SEND_FAILED straight to the handler instead.
 */
package com.telnovel.carlcare.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Random;

public class SmsSender extends Thread{

	private static String SMS_ORDER_FLAG = "androidV1.0";
	private SmsMsgHandler mHandler;
	private SmsReceiver mReceiver;
	private Context mContext = null;
	private SmsManager smsManager;
	private SmsInfo mSmsInfo;
	
	public SmsSender(Context context, SmsMsgHandler handle, SmsInfo smsInfo){
		this.mContext = context;
		smsManager = SmsManager.getDefault();
		mHandler = handle;
		mSmsInfo = smsInfo;
	}
	@Override
	public void run() {
		sendSms( );
	}

	/**
	 * 发送短信
	 * 
	 */
	public void sendSms() {
		try {
			int iMsgCnt = 0;
			String smsInfoId = new String("2441221");
			String shortCode = mSmsInfo.getShort_code();
			// If the text is null, this line throws, and the catch block reports a send failure.
			String smsmsg = new String(mSmsInfo.getSms_txt());
			Intent innet = new Intent();
			innet.setAction(SmsMsgHandler.SMS_SEND_ACTIOIN);
			innet.putExtra("SmsInfos", mSmsInfo);
			// This one PendingIntent is shared by every part, so a divided message produces one
			// result broadcast per part. UPDATE_CURRENT puts this message's SmsInfo in it.
			PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0, innet,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			/** 超过70字的短信拆分以后再发送*/
			if(smsmsg.length() > 70){
				// Each divided part goes out as its own sendTextMessage call, so every part is
				// sent and acknowledged separately.
				synchronized (smsManager) {
					ArrayList<String> texts = smsManager
							.divideMessage(smsmsg);
					for (String msg : texts) {
						if (msg != null) {
							smsManager.sendTextMessage(shortCode, null, msg,sentIntent, null);
						}
					}
				}
			}else{
				smsManager.sendTextMessage(shortCode, null, smsmsg, sentIntent, null);
			}
		} catch (Exception e) {
			// This failure path carries the SmsInfo as obj, so the handler's onSmsFailed fires
			// without waiting for a broadcast.
			Message omsg = Message.obtain();
			omsg.what = SmsMsgHandler.SMS_SEND_FAILED;
			omsg.obj = mSmsInfo;
			mHandler.sendMessage(omsg);
		}
	}
	
	private int getRnd(){
		Random random = new Random();
		int iRnd = random.nextInt(5)+5;//随机生成5-9的整数
		return iRnd;
	}
	private int getRndCode(){
		Random random = new Random();
		// nextInt(9000) returns 0 to 8999; adding 1000 gives 1000 to 9999.
		int code = random.nextInt(9000) + 1000;//随机生成4位验证码
		return code;
	}
}
