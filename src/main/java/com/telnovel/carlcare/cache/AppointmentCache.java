/*
 * Holds appointment data, a list of dates and an hour limit, parsed by Gson from a JSON buffer
 * into a process-wide instance. initCache swaps in a freshly parsed object instead of filling the
 * current one, so a reference fetched earlier from getInstance keeps the old data.
 */
package com.telnovel.carlcare.cache;

import com.telnovel.carlcare.model.DateInfo;
import com.telnovel.customview.CacheInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class AppointmentCache implements CacheInterface {
	private static AppointmentCache mInstance;
	
	private List<DateInfo> dates;



	private String hourLimit;
	
	@Override
	public void initCache(String buffer) {
		try {
			Gson gson = new Gson();
			// Gson fills dates and hourLimit by field name and skips static fields, so mInstance
			// is not touched by the parse.
			AppointmentCache cache = gson.fromJson(buffer, AppointmentCache.class);
			if (cache != null) {
				AppointmentCache.mInstance = cache;
			}
		} catch (JsonSyntaxException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static AppointmentCache getInstance() {	
		if (mInstance == null) {
			synchronized (AppointmentCache.class) {
				if (mInstance == null) {
					mInstance = new AppointmentCache();
				}
			}
		}
		return mInstance;
	}
	
	public String getHourLimit() {
		return hourLimit;
	}
	
	public List<DateInfo> getDates() {
		return dates;
	}
	
}
