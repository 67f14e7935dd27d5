/*
 * Holds a car club activity's id and name as strings that can be read and set.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 车友会活动
 */
public class CarClubDoings {
	private String id = "";
	private String name = "";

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
}
