/*
 * Holds a nearby user's id, name, gender and image as strings, plus a position as two doubles that
 * stay 0.0 until set.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 周边用户信息
 */
public class AroundUser {
	private String user_id = "";
	private String user_name = "";
	private String gender = "";
	private String image = "";
	private double lat;
	private double lon;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getLat() {
		return lat;
	}

	/**
	 * Takes text and parses it, so "31.5" gives 31.5; text that is not a number throws
	 * NumberFormatException, null throws NullPointerException, and in both cases the old value is
	 * kept.
	 */
	public void setLat(String lat) {
		this.lat = Double.parseDouble(lat);
	}

	public double getLon() {
		return lon;
	}

	/**
	 * Parsed the same way as setLat.
	 */
	public void setLon(String lon) {
		this.lon = Double.parseDouble(lon);
	}
}
