/*
 * Stand-in for the Baidu location SDK (com.baidu.location), holding only the members the app
 * calls. Only the scan span has an effect; the coordinate type is kept but not applied.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** milliseconds between fixes */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
