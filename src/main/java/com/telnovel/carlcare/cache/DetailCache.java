/*
 * Keeps recent order details and cancelled-order details in two separate in-memory LRU caches,
 * both keyed by order number. initCache parses one JSON object into the class chosen by its type
 * argument and stores it under the parsed order number. The getters look entries up by that number
 * and return null on a miss.
 */
package com.telnovel.carlcare.cache;

import android.support.v4.util.LruCache;

import com.telnovel.carlcare.model.CancelDetailInfo;
import com.telnovel.carlcare.model.OrderDetailInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DetailCache {
	
	public static final int TYPE_MYORDER = 0;
	public static final int TYPE_CANCELORDER = 1;
	
	/**
	 * LruCache counts entries by default, so each cache holds five objects and a sixth put evicts
	 * the least recently used one.
	 */
	private int MAX_SIZE = 5;
	private LruCache<String, OrderDetailInfo> mMyOrderDetialCache;
	private LruCache<String, CancelDetailInfo> mCancelDetailCache;
	private static DetailCache mInstance;
	
	/**
	 * The constructor is public, so an instance made with new has caches of its own, separate from
	 * the one getInstance shares.
	 */
	public DetailCache() {
		mMyOrderDetialCache = new LruCache<String, OrderDetailInfo>(MAX_SIZE);
		mCancelDetailCache = new LruCache<String, CancelDetailInfo>(MAX_SIZE);
	}
	
	public void initCache(String data, int type) {
		if (data != null) {
			try {
				Gson gson = new Gson();
				switch (type) {
				case TYPE_MYORDER:
					OrderDetailInfo orderDetailInfo = gson.fromJson(data, OrderDetailInfo.class);
					if (orderDetailInfo != null) {
						// A put with an order number already present replaces the earlier detail.
						// LruCache rejects a null key with a NullPointerException, so a detail
						// parsed without an order number falls into the generic catch and is not
						// stored.
						mMyOrderDetialCache.put(orderDetailInfo.getOrderNum(), orderDetailInfo);
					}
					break;
					
				case TYPE_CANCELORDER:
					CancelDetailInfo cancelDetailInfo = gson.fromJson(data, CancelDetailInfo.class);
					if (cancelDetailInfo != null) {
						mCancelDetailCache.put(cancelDetailInfo.getOrderNum(), cancelDetailInfo);
					}				
					break;
				// Any other type value parses nothing.
				default:
					break;
				}
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static DetailCache getInstance() {
		if (mInstance == null) {
			synchronized (DetailCache.class) {
				if (mInstance == null) {
					mInstance = new DetailCache();
				}
			}
		}
		return mInstance;
	}
	
	public OrderDetailInfo getMyOrderDetail(String orderNum) {
		// The null check is needed because LruCache.get throws on a null key.
		return orderNum == null ? null : mMyOrderDetialCache.get(orderNum);
	}
	
	public CancelDetailInfo getCancelOrderDetail(String orderNum) {
		return orderNum == null ? null : mCancelDetailCache.get(orderNum);
	}
	
}
