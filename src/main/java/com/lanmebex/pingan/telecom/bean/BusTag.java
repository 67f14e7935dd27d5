/*
 * Holds a tag id and name as strings defaulting to "". Both are set only.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 商户标签
 */
public class BusTag {
	private String id = "";
	private String name = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
