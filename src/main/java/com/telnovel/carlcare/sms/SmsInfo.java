/*
 * Serializable holder for one SMS, carried as an Intent extra and as Message.obj between sender,
 * receiver and handler. Only the short code and the text have accessors.
 */
package com.telnovel.carlcare.sms;

import java.io.Serializable;

public class SmsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private int sms_id;
	private String mccmnc;
	private String short_code;
	private String sms_txt;
	
	public String getSms_txt() {
		return sms_txt;
	}
	public void setSms_txt(String sms_txt) {
		this.sms_txt = sms_txt;
	}
	public String getShort_code() {
		return short_code;
	}
	public void setShort_code(String short_code) {
		this.short_code = short_code;
	}
	
	
}
