/*
 * Holds an activity's details. name and desc can be read, id is set only, and all default to "".
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 车友会活动详情
 */
public class CarClubDoingsDetail {
	private String id = "";
	private String name = "";
	private String desc = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
