/*
 * Builds, once per process, a two-level list of fault categories from parallel constant arrays in
 * CommonConst. Each category takes its number and type id from brokenType and brokenValue at the
 * same index, and its sub-entries pair brokenIdRef and brokenValueRef item by item.
 */
package com.telnovel.carlcare.cache;

import com.telnovel.carlcare.model.BreakInfo;
import com.telnovel.carlcare.model.CommonConst;

import java.util.ArrayList;
import java.util.List;

public class BreakCache {
	private static BreakCache mInstance;
	
	private List<BreakInfo> mList;
	
	public static BreakCache getInstance() {
		if (mInstance == null) {
			synchronized (BreakCache.class) {
				if (mInstance == null) {
					mInstance = new BreakCache();
				}
			}
		}
		return mInstance;
	}
	
	private BreakCache() {
		mList = new ArrayList<BreakInfo>();
		initCache();
	}
	
	/**
	 * Appends without clearing, so calling this again after construction duplicates every
	 * category.
	 */
	public void initCache() {
		// The arrays must line up: brokenValue, brokenIdRef and brokenValueRef need at least
		// brokenType.length entries, and each brokenValueRef[i] at least as many items as
		// brokenIdRef[i], or an ArrayIndexOutOfBoundsException ends the build.
		for (int i = 0; i < CommonConst.brokenType.length; i++) {
			BreakInfo info = new BreakInfo();
			info.num = CommonConst.brokenType[i];
			info.breakTypeID = CommonConst.brokenValue[i];
			info.sub = new ArrayList<BreakInfo.SubInfo>();
			String[] subNums = CommonConst.brokenIdRef[i];
			int[] subValues = CommonConst.brokenValueRef[i];
			for (int j = 0; j < subNums.length; j++) {
				BreakInfo.SubInfo subInfo = new BreakInfo.SubInfo();
				subInfo.subNum = subNums[j];
				subInfo.subBreakTypeID = subValues[j];
				info.sub.add(subInfo);
			}
			mList.add(info);
		}
	}
	
	public List<BreakInfo> getBreakList() {
		return mList;
	}
}
