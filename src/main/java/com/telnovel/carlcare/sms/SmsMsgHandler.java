/*
 * Main-thread bridge that turns the what codes posted by SmsReceiver and SmsSender into
 * SmsSendListener calls. Send and receive successes both go to onSmsSendOk and are told apart by
 * the action string passed. Both failure codes go to onSmsFailed, and the PREPARE codes fall
 * through to default, where nothing happens.
 */
package com.telnovel.carlcare.sms;

import android.os.Handler;
import android.os.Message;

public class SmsMsgHandler extends Handler{

	public static final int 	SMS_SEND_SUCCESS = 1000;
	public static final int 	SMS_RECEIVE_SUCCESS = 1001;
	public static final int 	SMS_SEND_PREPARE = 2000;
	public static final int 	SMS_RECEIVE_PREPARE = 2001;
	public static final int 	SMS_SEND_FAILED = 9000;
	public static final int 	SMS_RECEIVE_FAILED = 9001;
	/**
	 * This is the platform's incoming-SMS broadcast action.
	 */
	public static final String  SMS_RECEIVE_ACTION = "android.provider.Telephony.SMS_RECEIVED"; 
	public static final String  SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	public static final String SMS_SEND_RUNING = "SMS_SEND_RUNGING";                 //发送中..
	public static final String CARLCARE_SMS_VERIFY_CONTENT = "@Telnovel:register[For test]";
	
	private SmsSendListener mActicity;

	public SmsMsgHandler(SmsSendListener act ){
		this.mActicity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		int what = msg.what;
		switch(what){
		case SMS_SEND_SUCCESS:
			// A success message with no SmsInfo is dropped without any callback.
			if(msg.obj != null){
				SmsInfo smsInfo = (SmsInfo) msg.obj;
				mActicity.onSmsSendOk(SMS_SEND_ACTIOIN, smsInfo);
			}	
			break;
		case SMS_RECEIVE_SUCCESS:
			if(msg.obj != null){
				SmsInfo smsInfo = (SmsInfo) msg.obj;
				mActicity.onSmsSendOk(SMS_RECEIVE_ACTION, smsInfo);
			}	
			break;
		case SMS_SEND_FAILED:
			mActicity.onSmsFailed();
			break;
		case SMS_RECEIVE_FAILED:
			mActicity.onSmsFailed();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
}
