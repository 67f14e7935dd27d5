/*
 * Merchant position as latitude, longitude and range strings, kept unparsed and written only
 * through setters.
 */
package com.lanmebex.pingan.around.bean;

/**
 * 商家位置
 */
public class LookAt {
	private String latitude = "";
	private String longitude = "";
	private String range = "";

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRange(String range) {
		this.range = range;
	}
}
