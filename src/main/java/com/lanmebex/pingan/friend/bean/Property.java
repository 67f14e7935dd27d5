/*
 * Holds one owned business entry: bid, name, image, icon, address and buyer count, all strings
 * that start as "". Every field except image can be read back. Values are stored as passed, so
 * buyer_count stays text that callers must parse if they need a number.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户资产(店铺)信息
 */
public class Property {
	private String bid = "";
	private String name = "";
	private String image = "";
	private String icon = "";
	private String address = "";
	private String buyer_count = "";

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBuyer_count() {
		return buyer_count;
	}

	public void setBuyer_count(String buyer_count) {
		this.buyer_count = buyer_count;
	}
}
