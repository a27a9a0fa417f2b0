/*
 * Holds start-up data, namely ads, client, login, manual and sp data, in one StartUpInfo object
 * shared through the singleton. The constructor restores the last saved copy from "startup.js" in
 * local storage. initCache copies the five fields of a freshly parsed buffer into that same object
 * and writes the buffer to the file, so the next start-up begins from it. The getters read
 * straight from the shared object.
 */
package com.telnovel.carlcare.cache;

import android.util.Log;

import com.telnovel.carlcare.model.AdInfo;
import com.telnovel.carlcare.model.ClientData;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.carlcare.model.ManualData;
import com.telnovel.carlcare.model.SpData;
import com.telnovel.customview.CacheInterface;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class StartUpCache implements CacheInterface {

	private static StartUpCache mInstance;

	/**
	 * Initialized here so that a parse exception in the constructor, which jumps past its null
	 * check, still leaves an object to read.
	 */
	private StartUpInfo mStartUpInfo = new StartUpInfo();

	private static final String LOCAL_PATH = "startup.js";

	/**
	 * Loads the last saved startup data; a missing file, a null parse or a failed parse yields an
	 * empty StartUpInfo, whose getters return null.
	 */
	private StartUpCache() {

		try {
			Gson gson = new Gson();
			JsonElement el = PhoneDeviceInfo.filePathToJson(PhoneDeviceInfo.getLocalFilePath(LOCAL_PATH));
			if (el != null) {
				mStartUpInfo = gson.fromJson(el, StartUpInfo.class);
			}			
			
			if (mStartUpInfo == null ) {
				mStartUpInfo = new StartUpInfo();
			}
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static StartUpCache getInstance() {
		if (mInstance == null) {
			synchronized (StartUpCache.class) {
				if (mInstance == null) {
					mInstance = new StartUpCache();
				}
			}
		}
		return mInstance;
	}

	@Override
	public void initCache(String buffer) {
		try {
			Log.v("TELNOVEL_NET", buffer);
			Gson gson = new Gson();
			StartUpInfo cache = gson.fromJson(buffer, StartUpInfo.class);
			if (cache != null) {
				// Fields are copied into the existing object rather than replacing it, so a key
				// missing from the buffer sets its field to null instead of keeping the old value.
				mStartUpInfo.ad = cache.ad;
				mStartUpInfo.clientData = cache.clientData;
				mStartUpInfo.spData = cache.spData;
				mStartUpInfo.manualData = cache.manualData;
				mStartUpInfo.loginData = cache.loginData;
				// The file is written only after a non-null parse and holds the raw buffer as
				// received.
				PhoneDeviceInfo.jsonToFilePath(buffer, PhoneDeviceInfo.getLocalFilePath(LOCAL_PATH));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<AdInfo> getAdInfoList() {
		return mStartUpInfo.ad;
	}

	public LoginData getLoginData() {
		return mStartUpInfo.loginData;
	}

	public ManualData getManualData() {
		return mStartUpInfo.manualData;
	}

	public SpData getSpData() {
		return mStartUpInfo.spData;
	}

	public ClientData getClientData() {
		return mStartUpInfo.clientData;
	}

	/**
	 * Gson maps JSON keys to these fields by name, so the keys must be "ad", "spData",
	 * "manualData", "loginData" and "clientData".
	 */
	public class StartUpInfo {

		public List<AdInfo> ad;
		public SpData spData;
		public ManualData manualData;
		public LoginData loginData;
		public ClientData clientData;
	}

}
