package com.telnovel.carlcare.model;

/**
 * 广告结构
 *
 */
public class AdInfo {
	/**
	 * Begin and end times are raw strings. No format or ordering is checked here.
	 */
	public String title;
	public String imgUrl;
	public String url;
	public String beginTime;
	public String endTime;
}
