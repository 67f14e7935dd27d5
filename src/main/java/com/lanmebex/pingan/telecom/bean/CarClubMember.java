/*
 * Holds a club member's id, which is set only, and name, which can be read. Both default to "".
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 车友会成员
 */
public class CarClubMember {
	private String id = "";
	private String name = "";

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
