/*
 * Client upgrade information: version number and name, change notes, package size and download
 * address.
 */
package com.telnovel.carlcare.model;

/**
 * 客户端升级信息
 */
public class ClientData {
    private int clientVersion;
    private String versionName;
    private String updateContent;
    private String packageSize;
    private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public int getClientVersion() {
		return clientVersion;
	}
	public String getVersionName() {
		return versionName;
	}

	public String getUpdateContent() {
		return updateContent;
	}
	public String getPackageSize() {
		return packageSize;
	}
	/**
	 * This is the only setter, so clientVersion is the one field callers can change after
	 * creation.
	 */
	public void setClientVersion(int clientVer) {
		this.clientVersion = clientVer;
	}

}
