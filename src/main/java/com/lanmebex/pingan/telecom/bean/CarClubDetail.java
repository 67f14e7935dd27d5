/*
 * Holds a car club's details. name, desc and qq can be read back, while id is set only; all
 * default to "".
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 车友会详情
 */
public class CarClubDetail {
	private String id = "";
	private String name = "";
	private String desc = "";
	private String qq = "";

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

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
