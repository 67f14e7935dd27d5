/*
 * Holds a business manager's id, name, gender and image as strings defaulting to "". This class
 * only sets them and has no getters.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 商家管理员信息
 */
public class BusManager {
	private String bmId = "";
	private String bmName = "";
	private String bmGender = "";
	private String bmImage = "";

	public void setBmId(String bmId) {
		this.bmId = bmId;
	}

	public void setBmName(String bmName) {
		this.bmName = bmName;
	}

	public void setBmGender(String bmGender) {
		this.bmGender = bmGender;
	}

	public void setBmImage(String bmImage) {
		this.bmImage = bmImage;
	}
}
