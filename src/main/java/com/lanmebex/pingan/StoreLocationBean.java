/*
 * Serializable holder for one store's map marker: an id, a name, an address and a
 * latitude/longitude pair kept as doubles, each with a plain getter and setter.
 */
package com.lanmebex.pingan;

import java.io.Serializable;

/**
 * 地图上显示的商家位置
 */
public class StoreLocationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	/**
	 * Coordinates start at 0, so a bean never given a position sits at latitude 0, longitude 0.
	 */
	private double dLat = 0;
	private double dLng = 0;
	private String address = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDLat() {
		return dLat;
	}

	public void setDLat(double dLat) {
		this.dLat = dLat;
	}

	public double getDLng() {
		return dLng;
	}

	public void setDLng(double dLng) {
		this.dLng = dLng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
