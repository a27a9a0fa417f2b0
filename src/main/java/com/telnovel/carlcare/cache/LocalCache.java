/*
 * Contract for caches kept as a local JSON file: an implementer names its file, writes raw JSON
 * into it and rebuilds its state from it.
 */
package com.telnovel.carlcare.cache;

public interface LocalCache {
	
	/**
	 * 从缓存中读取json数据并初始化数据结构
	 */
	void loadFromCache();
	
	/**
	 * 从网络中解析获取json信息后保存到本地
	 */
	void saveToCache(String jsonBuffer);
	
	/**
	 * 获取相应的文件名
	 */
	String getFileName();
	
}
