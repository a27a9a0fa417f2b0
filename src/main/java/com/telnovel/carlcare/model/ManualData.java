/*
 * Version, change notes, package size and download address for a user manual; manualVersion is the
 * only field with a setter.
 */
package com.telnovel.carlcare.model;

/**
 * 用户信息描述文档
 */
public class ManualData {
	private int manualVersion;
	private String updateContent;
	private String packageSize;
	private String downloadUrl;
	public int getManualVersion() {
		return manualVersion;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getPackageSize() {
		return packageSize;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setManualVersion(int manualVer) {
		this.manualVersion = manualVer;
	}

}
