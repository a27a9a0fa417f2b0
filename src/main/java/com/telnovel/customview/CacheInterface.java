/*
 * Single-method contract for initialising a cache for the given Uid.
 */
package com.telnovel.customview;

public interface CacheInterface {

	public abstract void initCache(String Uid);
}
