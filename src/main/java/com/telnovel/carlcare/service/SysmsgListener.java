/*
 * Callback that MyService calls on the main thread for each SYSTEM_MSG_ACTION broadcast it
 * receives.
 */
package com.telnovel.carlcare.service;

public interface SysmsgListener {

	/**
	 * 当广播接收器接收到刷新命令,系统消息五分钟刷新一次
	 */
	public void onSysmsgReceived();
}
