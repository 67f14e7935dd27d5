/*
 * Holds a state string and its description, both empty strings until a setter replaces them.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 返回状态及其描述
 */
public class StateBean {
	private String state = "";
	private String desc = "";

	public void setState(String state) {
		this.state = state;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
