/*
 * Holds one business entry with its id, name, address, image, lat, lon, distance and goldCount,
 * all strings that start as "". Unlike in AroundUser, lat and lon stay text and are never parsed,
 * so any string is accepted. Those two and image have setters only, while distance and goldCount
 * read back as the exact text that was set.
 */
package com.lanmebex.pingan.game.wabaobi.bean;

/**
 * 挖宝商家
 */
public class BizBaobiBean {
	private String id = "";
	private String name = "";
	private String address = "";
	private String image = "";
	private String lat = "";
	private String lon = "";
	private String distance = "";
	private String goldCount = "";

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}
}
