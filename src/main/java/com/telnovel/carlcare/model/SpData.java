/*
 * Service-point upgrade information: version, change notes, package size and download address,
 * held as public fields that also have getters.
 */
package com.telnovel.carlcare.model;

/**
 * 服务点升级信息
 */
public class SpData {
	public int spVersion;
	public String updateContent;
	public String packageSize;
	public String downloadUrl;
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}
	public int getSpVersion() {
		return spVersion;
	}
	public String getPackageSize() {
		return packageSize;
	}

}
