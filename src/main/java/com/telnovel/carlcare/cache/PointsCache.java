/*
 * Holds service point lists: the full list loaded at start-up, the subset that accepts
 * appointments, and a separate list that callers replace through setPointList. The full list comes
 * from a downloaded "shop.txt" in local storage when that file exists, and otherwise from the
 * bundled raw resource. After either source, filterPoints rebuilds the appointment subset from the
 * full list. getPointInfoByShopNum searches the full list, not the caller-set one.
 */
package com.telnovel.carlcare.cache;

import android.content.Context;
import android.content.res.Resources;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PointsCache {

	private static PointsCache mInstance;
	
	private ArrayList<PointInfo> mPointList;
	private ArrayList<PointInfo> mAllPointList;
	private ArrayList<PointInfo> mOrderPointList;
	private Context mContext;
	private LinkedHashMap<String,LinkedHashMap<String, ArrayList<PointInfo>>> mPointMap;
	
	/**
	 * The context is used only in initCache, to open the bundled raw resource.
	 */
	private PointsCache(Context context) {
		mPointList = new ArrayList<PointInfo>();
		mAllPointList = new ArrayList<PointInfo>();
		mOrderPointList = new ArrayList<PointInfo>();
		mPointMap = new LinkedHashMap<String, LinkedHashMap<String,ArrayList<PointInfo>>>();
		mContext = context;
		initCache();
	}
	
	/**
	 * Only the context passed on the first call is kept; later calls ignore their argument.
	 */
	public static PointsCache getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PointsCache.class) {
				if (mInstance == null) {
					mInstance = new PointsCache(context);
				}
			}
			
		}
		return mInstance;
	}
	
	/**
	 * Checks existence only, so a present but empty or unreadable file still takes priority over
	 * the bundled data.
	 */
	private boolean isHasNewVersion() {
		String path = PhoneDeviceInfo.getLocalFilePath("shop.txt");
		File file = new File(path);
		return file.exists();
	}
	
	public void initCache() {
		if (isHasNewVersion()) {
			String path = PhoneDeviceInfo.getLocalFilePath("shop.txt");
			JsonElement element = PhoneDeviceInfo.filePathToJson(path);
			// If the file does not parse or holds something other than an array, mAllPointList
			// keeps its previous value, an empty list on first construction.
			if (element != null ) {
				try {
					if (element.isJsonArray()) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<PointInfo>>(){}.getType();
						mAllPointList = gson.fromJson(element, type);
					}
					
				} catch(JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Exception e ) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				InputStream inputStream = mContext.getResources().openRawResource(R.raw.shop);
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<PointInfo>>(){}.getType();
				// A parse failure here is only logged and leaves the previous list in place.
				mAllPointList = gson.fromJson(PhoneDeviceInfo.rawFileToJson(inputStream), type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Runs after either branch; when loading failed and the full list is empty it returns
		// early, leaving the appointment list as it was.
		filterPoints();
	}
	
	/**
	 * 过滤可预约的服务点列表
	 */
	private void filterPoints() {
		if (mAllPointList == null || mAllPointList.size() < 1) {
			return;
		} else {
			if (mOrderPointList == null) { 
				mOrderPointList = new ArrayList<PointInfo>();
			}
			// Cleared and refilled in place, so a reference taken earlier from getOrderPointList
			// sees the new contents.
			mOrderPointList.clear();
			int total = mAllPointList.size();
			PointInfo pinfo;
			for (int i = 0; i < total; i++) {
				pinfo = mAllPointList.get(i);
				// Only an isOrder of exactly "T" counts; "t", "true" and null are left out.
				// Example: points with "T", "F" and null yield one appointment point.
				if (pinfo != null && pinfo.getIsOrder() != null && pinfo.getIsOrder().equals("T") ) {
					mOrderPointList.add(pinfo);
				}
			}
		}
	}
	
	/**
	 * Copies the items into the existing list, so references from getPointList see the new
	 * contents; a null argument leaves the list unchanged.
	 */
	public void setPointList(ArrayList<PointInfo> list) {
		if (list != null) {
			if (mPointList == null) {
				mPointList = new ArrayList<PointInfo>();
			}
			mPointList.clear();
			mPointList.addAll(list);
		}
	}
	
	public ArrayList<PointInfo> getAllPointList() {
		return mAllPointList;
	}
	
	public ArrayList<PointInfo> getOrderPointList() {
		return mOrderPointList;
	}
	
	
	public ArrayList<PointInfo> getPointList() {
		return mPointList;
	}
	
	public LinkedHashMap<String,LinkedHashMap<String, ArrayList<PointInfo>>> getPointMap() {
		return mPointMap;
	}
	
	/**
	 * Linear scan returning the first point whose shop number equals the argument, or null when
	 * none matches or the argument is null.
	 */
	public PointInfo getPointInfoByShopNum(String shopNum) {
		if (shopNum != null) {
			Iterator<PointInfo> iterator = mAllPointList.iterator();
			PointInfo pointInfo;
			while(iterator.hasNext()) {
				pointInfo = iterator.next();
				if (pointInfo != null && pointInfo.getShopNum() != null && pointInfo.getShopNum().equals(shopNum)) {
					return pointInfo;
				}
			}
		}
		return null;
	}
	
	
}
