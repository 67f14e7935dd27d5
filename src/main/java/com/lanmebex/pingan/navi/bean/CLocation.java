/*
 * Holds a latitude and longitude as strings, each "" until set. It is Serializable so instances
 * can travel in serialized form.
 */
package com.lanmebex.pingan.navi.bean;

import java.io.Serializable;

/**
 * 坐标
 */
public class CLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lat = "";
	private String lng = "";

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
