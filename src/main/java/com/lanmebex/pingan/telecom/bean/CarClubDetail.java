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

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
