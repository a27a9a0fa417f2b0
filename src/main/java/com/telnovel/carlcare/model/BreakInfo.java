package com.telnovel.carlcare.model;

import java.util.List;

/**
 * 故障类型信息
 *
 */
public class BreakInfo {
	/**
	 * 故障类型编号（主类别）
	 */
	public int breakTypeID;
	/**
	 * 故障类型编号
	 */
	public String num;

	/**
	 * 子类别
	 */
	public List<SubInfo> sub;

	/**
	 * 子类别信息
	 */
	public static class SubInfo {
		/**
		 * 子故障类型编号
		 */
		public String subNum;
		/**
		 * 子故障类型ID
		 */
		public int subBreakTypeID;
	}
}
